// Stand-in for Facebook's ad SDK, whose service cannot be reached here: why an ad did not load.
package com.facebook.ads;

public class AdError {
    public static final AdError NETWORK_ERROR = new AdError("Network Error");

    private final String message;

    private AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
