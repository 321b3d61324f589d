/*
 * Parses one Ad element, keeping its InLine or Wrapper child as the ad's content and passing over
 * every other child.
 */
package com.ralrero.iab.vast.tags;

import org.xmlpull.v1.XmlPullParser;

public class AdTag extends VastElement {

    private final static String[] attributeNames = {"id"};

    private AdContent adContentTag;

    AdTag(XmlPullParser xpp) throws Exception {
        super(xpp);

        xpp.require(XmlPullParser.START_TAG, null, "Ad");

        // Stops at the first end tag, so InLineAd, WrapperAd and skip must each consume their
        // child through its end tag; if both InLine and Wrapper appear, the later one is kept.
        while (xpp.next() != XmlPullParser.END_TAG) {
            if (xpp.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = xpp.getName();

            if (isEquals(name, "InLine")) {
                adContentTag = new InLineAd(xpp);
            } else if (isEquals(name, "Wrapper")) {
                adContentTag = new WrapperAd(xpp);
            } else {
                skip(xpp);
            }
        }

        xpp.require(XmlPullParser.END_TAG, null, "Ad");
    }

    /**
     * Null when the Ad had neither child.
     */
    public AdContent getAdContent() {
        return adContentTag;
    }

    @Override
    public String[] getAttributeNames() {
        return attributeNames;
    }
}
