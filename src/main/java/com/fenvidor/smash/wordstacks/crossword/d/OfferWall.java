/*
 * Offer wall contract: bind to an activity, show offers, check the balance and spend credits, with
 * spend results reported by callback.
 */
package com.fenvidor.smash.wordstacks.crossword.d;

import android.app.Activity;

public interface OfferWall {
    interface SpendCallback {
        void onSpendSuccess();
        void onSpendFailure();
    }
    void attach(Activity activity, OfferRewardListener listener);
    void showOffer(int uid);
    void queryBalance();
    void detach();
    void spendCurrency(int credit, SpendCallback callback);
}
