/*
 * Represents a static resource element that is always required and can tell whether its
 * creativeType names a still-image format.
 */
package com.ralrero.iab.vast.tags;

import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

public class StaticResourceTag extends VastElement {

    private final static String[] attributeNames = {"creativeType"};

    StaticResourceTag(XmlPullParser xpp) throws Exception {
        super(xpp);
    }

    @Override
    public String[] getAttributeNames() {
        return attributeNames;
    }

    @Override
    public boolean isStaticImage() {
        String type = getAttributeValue("creativeType");
        if (!TextUtils.isEmpty(type)) {
            // The whole value must match: the lowercase image/ prefix is case-sensitive, while
            // (?i) covers only the suffix, so image/PNG passes but IMAGE/png and image/svg+xml
            // fail.
            return type.matches("image/.*(?i)(gif|jpeg|jpg|bmp|png)");
        }
        return false;
    }

    @Override
    public boolean isRequired() {
        return true;
    }
}
