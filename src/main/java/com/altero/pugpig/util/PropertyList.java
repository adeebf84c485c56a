/*
 * Parses an XML plist into nested Java objects with a pull parser, recursing through readObject
 * for each element. Any failure, including a null URL, an unreadable stream, a wrong root or an
 * unsupported element, is logged and gives null rather than a partial result.
 */
package com.altero.pugpig.util;

import android.util.Xml;

import com.altero.pugpig.app.Application;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads XML property lists: dict as Dictionary, array as ArrayList, string, integer as Integer,
 * real as Double, true and false as Boolean.
 */
public class PropertyList {
    private static final String ASSET_PATH = "/android_asset/";

    /** The list's root object, or null (logged) when the URL cannot be read. */
    public static Object withContentsOfURL(URL url) {
        try {
            String path = url.getPath();
            InputStream in = url.getProtocol().equals("file") && path.startsWith(ASSET_PATH)
                    ? Application.context().getAssets().open(path.substring(ASSET_PATH.length()))
                    : url.openStream();
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                parser.nextTag();
                // The root element must be plist; its first child is the value returned.
                parser.require(XmlPullParser.START_TAG, null, "plist");
                parser.nextTag();
                return readObject(parser);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            PPLog.Log("PropertyList: cannot read %s: %s", url, e.getLocalizedMessage());
            return null;
        }
    }

    /** Reads the element the parser stands on, leaving it on that element's end tag. */
    private static Object readObject(XmlPullParser parser) throws Exception {
        String tag = parser.getName();
        switch (tag) {
            case "dict":
                Dictionary dict = new Dictionary();
                // Each pass reads a key's text, steps to its value and reads that; the loop stops
                // at dict's end tag because readObject leaves the parser on each value's end tag.
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    String key = parser.nextText();
                    parser.nextTag();
                    dict.setObject(readObject(parser), key);
                }
                return dict;
            case "array":
                ArrayList<Object> array = new ArrayList<Object>();
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    array.add(readObject(parser));
                }
                return array;
            case "true":
            case "false":
                // true and false are empty elements, so one nextTag reaches their end tag.
                parser.nextTag();
                return tag.equals("true");
            case "integer":
                // Text such as 1.5 or 3000000000 throws here, which fails the whole read.
                return Integer.valueOf(parser.nextText().trim());
            case "real":
                return Double.valueOf(parser.nextText().trim());
            case "string":
                return parser.nextText();
            default:
                throw new IllegalArgumentException("unsupported plist element " + tag);
        }
    }
}
