/*
 * Callback through which an offer wall hands over a credit amount.
 */
package com.fenvidor.smash.wordstacks.crossword.d;

public interface OfferRewardListener {
    void onOfferRewardEnable(int credit);
}
