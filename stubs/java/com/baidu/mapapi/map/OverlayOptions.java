// Stand-in for the Baidu Map SDK's OverlayOptions (can't be had): the options an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
