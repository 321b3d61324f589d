package com.ralrero.iab.vast.tags;

import org.xmlpull.v1.XmlPullParser;

/**
 * Wrapper ad content: recognised but not followed; the element is consumed whole.
 */
public class WrapperAd extends AdContent {

    WrapperAd(XmlPullParser xpp) throws Exception {
        super(xpp);
        skip(xpp);
    }
}
