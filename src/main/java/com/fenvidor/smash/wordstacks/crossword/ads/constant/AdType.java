/*
 * Lists the ad formats the ad code tells apart.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.constant;

public enum AdType {
    REWARD_VIDEO, INTER_REWARD_VIDEO, INTER_COMMON, COMMON_NATIVE}
