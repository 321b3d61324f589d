/*
 * Holds an element whose only named attribute is type; VideoConfigTag builds on it to read child
 * settings.
 */
package com.ralrero.iab.vast.tags;

import org.xmlpull.v1.XmlPullParser;

public class TypeTag extends VastElement {

    private final static String[] attributeNames = {"type"};

    TypeTag(XmlPullParser xpp) throws Exception {
        super(xpp);
    }

    @Override
    public String[] getAttributeNames() {
        return attributeNames;
    }

}
