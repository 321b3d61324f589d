// Stand-in for the Tapjoy SDK's spend currency listener (the real SDK is not available here).
package com.tapjoy;

public interface TJSpendCurrencyListener {
    void onSpendCurrencyResponse(String currencyName, int balance);

    void onSpendCurrencyResponseFailure(String error);
}
