/*
 * Abstract base for one ad unit's slot, holding its unit id, the caller's AdCallback, the ad type,
 * the load state and a show-on-load flag. Subclasses set type and state in their constructors and
 * update them from SDK callbacks; show stores the callback that later events reach.
 */
package com.fenvidor.smash.wordstacks.crossword.ads;

import com.fenvidor.smash.wordstacks.crossword.ads.listener.AdCallback;
import com.fenvidor.smash.wordstacks.crossword.ads.constant.AdType;
import com.fenvidor.smash.wordstacks.crossword.ads.constant.LoadState;

public abstract class AdSlot {

    protected String unitId;
    protected AdCallback listener;
    protected AdType adType;
    protected LoadState status;
    /**
     * Starts false; when set, the subclasses' load-success callbacks call show right after
     * notifying the callback.
     */
    protected boolean showWhenLoaded;

    public AdSlot(String unitId) {
        this.unitId = unitId;
        showWhenLoaded = false;
    }

    public LoadState getStatus() {
        return this.status;
    }

    public AdCallback getListener() {
        return listener;
    }

    public boolean getShowWhenLoaded() {
        return showWhenLoaded;
    }

    public void setShowWhenLoaded(boolean showWhenLoaded) {
        this.showWhenLoaded = showWhenLoaded;
    }

    public abstract void show(AdCallback listener);
}
