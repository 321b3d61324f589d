/*
 * Reads a video-player configuration element's children into player settings: call-to-action text,
 * flags for showing the CTA, mute, companion and progress, whether the video is clickable, a
 * companion close time, RelativeLayout rules placing the CTA, close and mute controls, two colours
 * and an optional companion. Every field starts with a default, and only a recognised child with a
 * usable value overrides it; a repeated child overrides again, so the last one wins. The
 * constructor fills the fields, and the VastVideoConfig getters read them afterwards.
 */
package com.ralrero.iab.vast.tags;

import android.text.TextUtils;
import android.util.Pair;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.ralrero.iab.utils.Assets;
import com.ralrero.iab.vast.VastVideoConfig;

import org.xmlpull.v1.XmlPullParser;

public class VideoConfigTag extends TypeTag implements VastVideoConfig {

    /**
     * Starts null, so getCtaText returns null unless a CtaText child is read.
     */
    private String ctaText;
    /**
     * The four show flags default to true; a ShowCta, ShowMute, ShowCompanion or ShowProgress
     * child can turn each one off.
     */
    private boolean showCta = true;
    private boolean showMute = true;
    private boolean showCompanion = true;
    private boolean showProgress = true;
    private boolean videoClickable;
    /**
     * Stays 0 unless a CompanionCloseTime child parses to zero or more.
     */
    private int companionCloseTime;

    /**
     * Each position field holds a RelativeLayout rule constant; the defaults put the CTA bottom
     * right, close top right and mute top left.
     */
    private int ctaXPosition = RelativeLayout.ALIGN_PARENT_RIGHT;
    private int ctaYPosition = RelativeLayout.ALIGN_PARENT_BOTTOM;

    private int closeXPosition = RelativeLayout.ALIGN_PARENT_RIGHT;
    private int closeYPosition = RelativeLayout.ALIGN_PARENT_TOP;

    private int muteXPosition = RelativeLayout.ALIGN_PARENT_LEFT;
    private int muteYPosition = RelativeLayout.ALIGN_PARENT_TOP;

    private int assetsColor = Assets.mainAssetsColor;
    /**
     * 0 is the ARGB value for fully transparent, used until an AssetsBackgroundColor child gives a
     * readable colour.
     */
    private int assetsBackgroundColor = 0;

    /**
     * Null unless a Companion child passes the image and size checks.
     */
    private CompanionTag companionTag;

    VideoConfigTag(XmlPullParser xpp) throws Exception {
        super(xpp);

        // Walks direct children until the config element's own end tag, so every read helper,
        // CompanionTag and skip must leave the parser on the child's end tag or the loop stops
        // early.
        while (xpp.next() != XmlPullParser.END_TAG) {
            if (xpp.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = xpp.getName();

            if (isEquals(name, "CtaText")) {
                setCtaText(readText(xpp));
            } else if (isEquals(name, "ShowCta")) {
                setShowCta(readBoolean(xpp));
            } else if (isEquals(name, "ShowMute")) {
                setShowMute(readBoolean(xpp));
            } else if (isEquals(name, "ShowCompanion")) {
                setShowCompanion(readBoolean(xpp));
            } else if (isEquals(name, "CompanionCloseTime")) {
                int closeTime = parseTime(readText(xpp));
                // A negative result means the text gave no usable time, so the earlier value
                // stays.
                if (closeTime > -1) {
                    setCompanionCloseTime(closeTime);
                }
            } else if (isEquals(name, "VideoClickable")) {
                setVideoClickable(readBoolean(xpp));
            } else if (isEquals(name, "CtaXPosition")) {
                // For example "Center" becomes CENTER_HORIZONTAL, while "middle" gives -1 and
                // keeps ALIGN_PARENT_RIGHT.
                int position = parseHorizontalPosition(readText(xpp));
                if (position > -1) {
                    setCtaXPosition(position);
                }
            } else if (isEquals(name, "CtaYPosition")) {
                int position = parseVerticalPosition(readText(xpp));
                if (position > -1) {
                    setCtaYPosition(position);
                }
            } else if (isEquals(name, "CloseXPosition")) {
                int position = parseHorizontalPosition(readText(xpp));
                if (position > -1) {
                    setCloseXPosition(position);
                }
            } else if (isEquals(name, "CloseYPosition")) {
                int position = parseVerticalPosition(readText(xpp));
                if (position > -1) {
                    setCloseYPosition(position);
                }
            } else if (isEquals(name, "MuteXPosition")) {
                int position = parseHorizontalPosition(readText(xpp));
                if (position > -1) {
                    setMuteXPosition(position);
                }
            } else if (isEquals(name, "MuteYPosition")) {
                int position = parseVerticalPosition(readText(xpp));
                if (position > -1) {
                    setMuteYPosition(position);
                }
            } else if (isEquals(name, "AssetsColor")) {
                // An unreadable colour is dropped.
                Integer color = parseColor(readText(xpp));
                if (color != null) {
                    setAssetsColor(color);
                }
            } else if (isEquals(name, "AssetsBackgroundColor")) {
                // As with AssetsColor, a null parse leaves the transparent default in place.
                Integer color = parseColor(readText(xpp));
                if (color != null) {
                    setAssetsBackgroundColor(color);
                }
            } else if (isEquals(name, "Companion")) {
                CompanionTag tag = new CompanionTag(xpp);
                // A companion that is not a static image or fails checkSize(320, 50) is dropped,
                // and any companion accepted earlier stays; a later one that passes replaces it.
                if (tag.isStaticImage() && tag.checkSize(320, 50)) {
                    setCompanionTag(tag);
                }
            } else if (isEquals(name, "ShowProgress")) {
                setShowProgress(readBoolean(xpp));
            } else {
                skip(xpp);
            }
        }
    }

    @Override
    public String getCtaText() {
        return ctaText;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    @Override
    public boolean isShowCta() {
        return showCta;
    }

    public void setShowCta(boolean showCta) {
        this.showCta = showCta;
    }

    @Override
    public boolean isShowMute() {
        return showMute;
    }

    public void setShowMute(boolean showMute) {
        this.showMute = showMute;
    }

    public boolean isShowCompanion() {
        return showCompanion;
    }

    public void setShowCompanion(boolean showCompanion) {
        this.showCompanion = showCompanion;
    }

    @Override
    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    public boolean isVideoClickable() {
        return videoClickable;
    }

    public void setVideoClickable(boolean videoClickable) {
        this.videoClickable = videoClickable;
    }

    @Override
    public int getCompanionCloseTime() {
        return companionCloseTime;
    }

    public void setCompanionCloseTime(int companionCloseTime) {
        this.companionCloseTime = companionCloseTime;
    }

    @Override
    public Pair<Integer, Integer> getCtaPosition() {
        // Builds a new pair on each call with the x rule first, for example (ALIGN_PARENT_RIGHT,
        // ALIGN_PARENT_BOTTOM) by default.
        return new Pair<>(ctaXPosition, ctaYPosition);
    }

    @Override
    @NonNull
    public Pair<Integer, Integer> getClosePosition() {
        return new Pair<>(closeXPosition, closeYPosition);
    }

    @Override
    public Pair<Integer, Integer> getMutePosition() {
        return new Pair<>(muteXPosition, muteYPosition);
    }

    public int getAssetsColor() {
        return assetsColor;
    }

    public void setAssetsColor(int assetsColor) {
        this.assetsColor = assetsColor;
    }

    public int getAssetsBackgroundColor() {
        return assetsBackgroundColor;
    }

    public void setAssetsBackgroundColor(int assetsBackgroundColor) {
        this.assetsBackgroundColor = assetsBackgroundColor;
    }

    public CompanionTag getCompanionTag() {
        return companionTag;
    }

    /**
     * Private so that the companion and the positions are set only while parsing, after their
     * checks.
     */
    private void setCompanionTag(CompanionTag companionTag) {
        this.companionTag = companionTag;
    }

    private void setCtaXPosition(int ctaXPosition) {
        this.ctaXPosition = ctaXPosition;
    }

    private void setCtaYPosition(int ctaYPosition) {
        this.ctaYPosition = ctaYPosition;
    }

    private void setCloseXPosition(int closeXPosition) {
        this.closeXPosition = closeXPosition;
    }

    private void setCloseYPosition(int closeYPosition) {
        this.closeYPosition = closeYPosition;
    }

    private void setMuteXPosition(int muteXPosition) {
        this.muteXPosition = muteXPosition;
    }

    private void setMuteYPosition(int muteYPosition) {
        this.muteYPosition = muteYPosition;
    }

    /**
     * Maps left, right or center, in any letter case, to a RelativeLayout rule; null, empty or
     * other text gives -1, which no rule constant uses because they are all non-negative.
     */
    private static int parseHorizontalPosition(String position) {
        if (TextUtils.isEmpty(position)) {
            return -1;
        }
        switch (position.toLowerCase()) {
            case "left":
                return RelativeLayout.ALIGN_PARENT_LEFT;
            case "right":
                return RelativeLayout.ALIGN_PARENT_RIGHT;
            case "center":
                return RelativeLayout.CENTER_HORIZONTAL;
            default:
                return -1;
        }
    }

    /**
     * Vertical counterpart of the horizontal mapping: top, bottom or center in any case, where
     * center yields CENTER_VERTICAL; anything else gives -1.
     */
    private static int parseVerticalPosition(String position) {
        if (TextUtils.isEmpty(position)) {
            return -1;
        }
        switch (position.toLowerCase()) {
            case "top":
                return RelativeLayout.ALIGN_PARENT_TOP;
            case "bottom":
                return RelativeLayout.ALIGN_PARENT_BOTTOM;
            case "center":
                return RelativeLayout.CENTER_VERTICAL;
            default:
                return -1;
        }
    }
}
