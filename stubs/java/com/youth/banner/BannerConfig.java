// Stand-in for youth Banner 1.x (can't be had): the style and indicator-gravity constants the app uses; written from the app's calls.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = 6;
}
