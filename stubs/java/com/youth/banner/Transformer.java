// Stand-in for youth Banner 1.x (can't be had): the page animation names; this stand-in switches pages without animation; written from the app's calls.
package com.youth.banner;

public enum Transformer {
    Default
}
