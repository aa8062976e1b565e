// Stand-in for the ads SDK (not served here; the ads service is not rebuilt): a request for an ad.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
