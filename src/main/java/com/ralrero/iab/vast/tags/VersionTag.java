/*
 * Holds a version element that is always required and names version as its only attribute.
 */
package com.ralrero.iab.vast.tags;

import org.xmlpull.v1.XmlPullParser;

public class VersionTag extends VastElement {

    private final static String[] attributeNames = {"version"};

    VersionTag(XmlPullParser xpp) throws Exception {
        super(xpp);
    }

    @Override
    public String[] getAttributeNames() {
        return attributeNames;
    }

    @Override
    public boolean isRequired() {
        return true;
    }

}
