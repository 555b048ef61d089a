// Stand-in for the Google Mobile Ads SDK, which is not part of this project: there is no ad
// network here, so every load reports an error and nothing is ever shown.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
