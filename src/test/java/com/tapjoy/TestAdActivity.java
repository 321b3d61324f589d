// Test-only activity in an ad SDK's package (AdManager tells the network by the package).
package com.tapjoy;

public class TestAdActivity extends android.app.Activity {
}
