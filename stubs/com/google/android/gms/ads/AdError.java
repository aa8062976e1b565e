// Stand-in for the ads SDK (not served here; the ads service is not rebuilt): an error with its message.
package com.google.android.gms.ads;

/**
 * Lacks getCode and getDomain.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
