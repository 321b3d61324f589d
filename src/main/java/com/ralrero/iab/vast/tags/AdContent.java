package com.ralrero.iab.vast.tags;

import org.xmlpull.v1.XmlPullParser;

/**
 * Content of an Ad: InLineAd or WrapperAd.
 */
public abstract class AdContent extends VastElement {

    AdContent(XmlPullParser xpp) {
        super(xpp);
    }
}
