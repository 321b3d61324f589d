package com.ralrero.iab.vast;

import android.util.Pair;

/**
 * Video player settings from a VAST VideoConfig extension. Positions are (x, y) RelativeLayout
 * rules, e.g. (ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP).
 */
public interface VastVideoConfig {

    String getCtaText();

    boolean isShowCta();

    boolean isShowMute();

    boolean isShowProgress();

    boolean isVideoClickable();

    int getCompanionCloseTime();

    Pair<Integer, Integer> getCtaPosition();

    Pair<Integer, Integer> getClosePosition();

    Pair<Integer, Integer> getMutePosition();
}
