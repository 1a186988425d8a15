// Stand-in for Facebook Audience Network's com.facebook.ads.Ad: what every ad object tells its listener.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
