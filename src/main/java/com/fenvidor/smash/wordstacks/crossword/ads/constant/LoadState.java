/*
 * Load states an ad moves through: idle, loading, succeeded or failed.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.constant;

public enum LoadState {
    IDLE, LOADING, SUCCESS, FAIL
}
