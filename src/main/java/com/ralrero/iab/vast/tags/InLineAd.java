package com.ralrero.iab.vast.tags;

import org.xmlpull.v1.XmlPullParser;

/**
 * InLine ad content. Only Extensions/Extension[type="VideoConfig"] is read (the last one wins);
 * everything else is skipped.
 */
public class InLineAd extends AdContent {

    private VideoConfigTag videoConfig;

    InLineAd(XmlPullParser xpp) throws Exception {
        super(xpp);

        xpp.require(XmlPullParser.START_TAG, null, "InLine");

        while (xpp.next() != XmlPullParser.END_TAG) {
            if (xpp.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (isEquals(xpp.getName(), "Extensions")) {
                readExtensions(xpp);
            } else {
                skip(xpp);
            }
        }

        xpp.require(XmlPullParser.END_TAG, null, "InLine");
    }

    private void readExtensions(XmlPullParser xpp) throws Exception {
        while (xpp.next() != XmlPullParser.END_TAG) {
            if (xpp.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (isEquals(xpp.getName(), "Extension")
                    && "VideoConfig".equals(xpp.getAttributeValue(null, "type"))) {
                // VideoConfigTag reads the Extension's children up to its end tag.
                videoConfig = new VideoConfigTag(xpp);
            } else {
                skip(xpp);
            }
        }
    }

    /** The VideoConfig extension, or null when the InLine has none. */
    public VideoConfigTag getVideoConfig() {
        return videoConfig;
    }
}
