/*
 * Events a caller receives while one ad loads and is shown; onAdClosed also passes an isWatched
 * flag for the ad that was shown.
 */
package com.fenvidor.smash.wordstacks.crossword.ads.listener;

public interface AdCallback {
    /**
     * 广告展示
     */
    void onAdShown();

    /**
     * 广告关闭
     */
    void onAdClosed(boolean isWatched);

    /**
     * 广告点击
     */
    void onAdClicked();

    /**
     * 广告加载成功
     */
    void onAdLoaded();

    /**
     * 广告曝光
     */
    void onAdImpression();

    /**
     * 广告失败
     */
    void onAdError();
}
