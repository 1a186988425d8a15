// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize: the banner size the code asks for.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
