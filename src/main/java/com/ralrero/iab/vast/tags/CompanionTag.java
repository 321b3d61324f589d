package com.ralrero.iab.vast.tags;

import org.xmlpull.v1.XmlPullParser;

/**
 * Companion element with "width"/"height" and its StaticResource child; other children skipped.
 */
public class CompanionTag extends VastElement {

    private final static String[] attributeNames = {"width", "height"};

    private StaticResourceTag staticResource;

    CompanionTag(XmlPullParser xpp) throws Exception {
        super(xpp);

        while (xpp.next() != XmlPullParser.END_TAG) {
            if (xpp.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (isEquals(xpp.getName(), "StaticResource")) {
                // StaticResourceTag only reads attributes; its text (the URL) is passed over here.
                staticResource = new StaticResourceTag(xpp);
                skip(xpp);
            } else {
                skip(xpp);
            }
        }
    }

    @Override
    public String[] getAttributeNames() {
        return attributeNames;
    }

    @Override
    public boolean isStaticImage() {
        return staticResource != null && staticResource.isStaticImage();
    }

    /** True when width and height are whole numbers at least minWidth and minHeight. */
    public boolean checkSize(int minWidth, int minHeight) {
        try {
            return Integer.parseInt(getAttributeValue("width").trim()) >= minWidth
                    && Integer.parseInt(getAttributeValue("height").trim()) >= minHeight;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }
}
