// Stand-in for the ad service's request (stubs/): the ad service is not rebuilt, so a request
// carries nothing and is built only to be handed to AdView and InterstitialAd.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
