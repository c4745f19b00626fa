package com.nostra13.universalimageloader.core.display;

/**
 * The app's image displayer: images fade in when they come from the network, and show at once
 * when they come from the memory or disc cache.
 */
public class ZhanBitmapDisplay extends FadeInBitmapDisplayer {

    private static final int DURATION_MILLIS = 300;

    public ZhanBitmapDisplay() {
        super(DURATION_MILLIS, true, false, false);
    }
}
