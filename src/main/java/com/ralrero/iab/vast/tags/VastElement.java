package com.ralrero.iab.vast.tags;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the VAST elements. The constructor only reads the attributes named by
 * getAttributeNames() at the current start tag; subclasses (or whoever creates a leaf element)
 * consume the element's content themselves.
 */
public abstract class VastElement {

    // "SS" or "HH:MM:SS", each optionally followed by a fraction that is dropped.
    private static final Pattern TIME = Pattern.compile("(?:(\\d+):(\\d+):)?(\\d+)(?:\\.\\d*)?");

    private final Map<String, String> attributes = new HashMap<>();

    VastElement(XmlPullParser xpp) {
        for (String name : getAttributeNames()) {
            String value = xpp.getAttributeValue(null, name);
            if (value != null) {
                attributes.put(name, value);
            }
        }
    }

    public String[] getAttributeNames() {
        return new String[0];
    }

    public String getAttributeValue(String name) {
        return attributes.get(name);
    }

    public boolean isStaticImage() {
        return false;
    }

    public boolean isRequired() {
        return false;
    }

    /**
     * A parser on the root start tag of xml.
     */
    static XmlPullParser openDocument(String xml) throws XmlPullParserException, IOException {
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(new StringReader(xml));
        xpp.nextTag();
        return xpp;
    }

    static boolean isEquals(String name, String expected) {
        return name != null && name.equals(expected);
    }

    /** Skips the current start tag's element with all its children, ending on its end tag. */
    static void skip(XmlPullParser xpp) throws XmlPullParserException, IOException {
        readText(xpp);
    }

    /** Trimmed text directly inside the current element (children skipped); ends on its end tag. */
    static String readText(XmlPullParser xpp) throws XmlPullParserException, IOException {
        xpp.require(XmlPullParser.START_TAG, null, null);
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            switch (xpp.next()) {
                case XmlPullParser.TEXT:
                    if (depth == 1) {
                        text.append(xpp.getText());
                    }
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    throw new XmlPullParserException("Unexpected end of document", xpp, null);
            }
        }
        return text.toString().trim();
    }

    static boolean readBoolean(XmlPullParser xpp) throws XmlPullParserException, IOException {
        String text = readText(xpp);
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    /** Seconds from "SS" or "HH:MM:SS" (fractions dropped); -1 when unreadable. */
    static int parseTime(String time) {
        if (time == null) {
            return -1;
        }
        Matcher m = TIME.matcher(time.trim());
        if (!m.matches()) {
            return -1;
        }
        try {
            long seconds = Long.parseLong(m.group(3));
            if (m.group(1) != null) {
                seconds += Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60;
            }
            return seconds > Integer.MAX_VALUE ? -1 : (int) seconds;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** ARGB colour from "#RRGGBB" or "#AARRGGBB" (via Color.parseColor); null when unreadable. */
    static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return null;
        }
    }
}
