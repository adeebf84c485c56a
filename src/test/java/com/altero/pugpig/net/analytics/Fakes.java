/*
 * Helpers shared by the analytics tests, which all run under Robolectric. make builds a provider
 * through its declared no-argument constructor and runs init with a Dictionary made from
 * alternating key and value arguments. doc, page and control build minimal documents and page
 * controls whose answers are fixed by their arguments. last and names read back recordings that
 * the tests keep as lists of name and value entries.
 */
package com.altero.pugpig.net.analytics;

import android.app.Activity;

import com.altero.pugpig.app.ViewController;
import com.altero.pugpig.datasource.*;
import com.altero.pugpig.net.Document;
import com.altero.pugpig.ui.PagedDocControl;
import com.altero.pugpig.util.Dictionary;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

/** Base of the analytics tests: the caller's types, and providers made as KGAnalyticsManager makes them. */
@RunWith(RobolectricTestRunner.class)
public abstract class Fakes {
    /**
     * An Activity that is also a ViewController, for the calls that take a view controller.
     */
    public static class Screen extends Activity implements ViewController {
    }

    /**
     * newInstance fails for a provider class without a declared no-argument constructor. init runs
     * before the provider is returned.
     */
    static <T extends KGAnalyticsContext> T make(Class<T> type, Object... config) throws Exception {
        T provider = type.getDeclaredConstructor().newInstance();
        provider.init(dict(config));
        return provider;
    }

    static Dictionary dict(Object... pairs) {
        Dictionary dict = new Dictionary();
        // Even positions are keys, cast to String, and odd positions are their values; setObject
        // takes the value first. An odd count fails with ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < pairs.length; i += 2) dict.setObject(pairs[i + 1], (String) pairs[i]);
        return dict;
    }

    static Document doc(String uuid, String editionTag) {
        return new Document() {
            public String uuid() { return uuid; }
            // Every scheme asked for gets the same edition tag, which may be null.
            public String categoryWithScheme(String scheme) { return editionTag; }
        };
    }

    /** Page `number` of a document whose pages have this id, title and properties (scheme suffix, value pairs). */
    static PagedDocControl page(int number, String id, String title, String... properties) {
        // The page count is fixed at 10, and every page answers the same id and title.
        return control(number, new DocumentExtendedDataSource() {
            public int numberOfPages() { return 10; }
            public String uniqueIdForPageNumber(int n) { return id; }
            public String titleForPageNumber(int n) { return title; }
            public ArrayList propertiesForPageNumber(int n, String scheme) {
                // properties holds pairs of scheme suffix and value; "page_type" matches any
                // scheme ending in "/page_type". The first matching pair wins, and a scheme with
                // no pair gets null.
                for (int i = 0; i < properties.length; i += 2) {
                    if (scheme.endsWith("/" + properties[i])) return new ArrayList<>(List.of(properties[i + 1]));
                }
                return null;
            }
        });
    }

    /**
     * The tests also pass a lambda here, such as () -> 10, so DocumentDataSource has a single
     * abstract method.
     */
    static PagedDocControl control(int number, DocumentDataSource dataSource) {
        return new PagedDocControl() {
            public DocumentDataSource dataSource() { return dataSource; }
            public int pageNumber() { return number; }
        };
    }

    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    static List<String> names(List<? extends Map.Entry<String, ?>> entries) {
        // Only the names are kept, in recording order, which lets an expected List.of be compared
        // directly.
        return entries.stream().map(Map.Entry::getKey).toList();
    }
}
