/**
 * Stand-in for the Amazon Mobile Ads class com.amazon.device.ads.AdSize: the banner sizes the app
 * picks from. A size of 0 x 0 means the size follows the slot (SIZE_AUTO).
 */
package com.amazon.device.ads;

public class AdSize {

    public static final AdSize SIZE_320x50 = new AdSize(320, 50);
    public static final AdSize SIZE_728x90 = new AdSize(728, 90);
    public static final AdSize SIZE_AUTO = new AdSize(0, 0);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
