/*
 * Parses the root VAST element, collecting each Ad child in document order as an AdTag and
 * skipping every other child; parse is the entry point from raw XML.
 */
package com.ralrero.iab.vast.tags;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class VastTag extends VastElement {

    private final static String[] attributeNames = {"version"};

    private final List<AdTag> adTagList = new ArrayList<>();

    VastTag(XmlPullParser xpp) throws Exception {
        super(xpp);

        xpp.require(XmlPullParser.START_TAG, null, "VAST");

        // Ends at VAST's own end tag, which is then checked, so each AdTag and skip must consume
        // its child completely.
        while (xpp.next() != XmlPullParser.END_TAG) {
            if (xpp.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = xpp.getName();

            if (isEquals(name, "Ad")) {
                adTagList.add(new AdTag(xpp));
            } else {
                skip(xpp);
            }
        }

        xpp.require(XmlPullParser.END_TAG, null, "VAST");
    }

    /** Parses a VAST document; throws when it is malformed or its root is not VAST. */
    public static VastTag parse(String xml) throws Exception {
        return new VastTag(openDocument(xml));
    }

    /**
     * Returns the live list, so a caller's changes alter this tag's ads.
     */
    public List<AdTag> getAdTags() {
        return adTagList;
    }

    public boolean hasAdTags() {
        return adTagList != null && adTagList.size() > 0;
    }

    @Override
    public String[] getAttributeNames() {
        return attributeNames;
    }
}
