// Stand-in for the ads SDK (not served here; the ads service is not rebuilt): an error on loading an ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
