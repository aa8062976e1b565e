// Stand-in for the ads SDK (not served here; the ads service is not rebuilt): the status handed to
// OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

/**
 * Lacks getAdapterStatusMap.
 */
public interface InitializationStatus {
}
