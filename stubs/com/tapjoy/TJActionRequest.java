// Stand-in for the Tapjoy SDK's action request (the real SDK is not available here); the app never uses its members.
package com.tapjoy;

public interface TJActionRequest {
}
