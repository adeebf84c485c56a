/*
 * Checks that PropertyList.withContentsOfURL turns an XML plist into Java values. A dict becomes a
 * Dictionary and an array an ArrayList, while string, integer, real and boolean become String,
 * Integer, Double and Boolean. It reads both a file written to the app's files directory and the
 * bundled asset, and gets null for missing ones.
 */
package com.altero.pugpig.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altero.pugpig.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PropertyListTest {

    @Test
    public void readsEachPlistType() throws Exception {
        File file = new File(Application.filesDir(), "types.plist");
        try (FileWriter writer = new FileWriter(file)) {
            // The string holds an escaped ampersand, which must come back decoded.
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
                    + "<key>text</key><string>a &amp; b</string>"
                    + "<key>count</key><integer>42</integer>"
                    + "<key>ratio</key><real>1.5</real>"
                    + "<key>yes</key><true/><key>no</key><false/>"
                    + "<key>list</key><array><string>x</string><dict/></array>"
                    + "</dict></plist>");
        }

        Dictionary dict = (Dictionary) PropertyList.withContentsOfURL(file.toURI().toURL());
        assertEquals("a & b", dict.objectForKey("text"));
        // assertEquals boxes 42 as an Integer, so a Long value would fail; likewise 1.5 below must
        // be a Double.
        assertEquals(42, dict.objectForKey("count"));
        assertEquals(1.5, dict.objectForKey("ratio"));
        assertEquals(true, dict.objectForKey("yes"));
        assertEquals(false, dict.objectForKey("no"));
        ArrayList list = (ArrayList) dict.objectForKey("list");
        assertEquals("x", list.get(0));
        // An empty dict element still becomes a Dictionary, with an empty map.
        assertTrue(((Dictionary) list.get(1)).map().isEmpty());
        assertTrue(PropertyList.withContentsOfURL(new URL("file:///android_asset/Config.plist")) instanceof Dictionary);
    }

    @Test
    public void unreadableURLGivesNull() throws Exception {
        assertNull(PropertyList.withContentsOfURL(new URL("file:///android_asset/Missing.plist")));
        // A missing asset and a missing file both give null rather than an exception.
        assertNull(PropertyList.withContentsOfURL(new File(Application.filesDir(), "missing.plist").toURI().toURL()));
    }
}
