/*
 * Holds a tracking element, naming event as its only attribute and adding no child parsing of its
 * own.
 */
package com.ralrero.iab.vast.tags;

import org.xmlpull.v1.XmlPullParser;

public class TrackingTag extends VastElement {

    private final static String[] attributeNames = {"event"};

    TrackingTag(XmlPullParser xpp) throws Exception {
        super(xpp);
    }

    @Override
    public String[] getAttributeNames() {
        return attributeNames;
    }
}
