// Stand-in for the Tapjoy SDK's error (the real SDK is not available here).
package com.tapjoy;

public class TJError {
    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
