/*
 * Tests VariablePanePartitioning, which maps pages to panes, each page being as many panes wide as
 * its width in orientation 1 or 2, and one pane wide by default. Widths can be cached in a file
 * under a cache name, measured by script from a web view, and used to find fragments and to take
 * one snapshot per pane through the main looper. panes builds a partitioning with an optional
 * cache name and a page count. RenderedWebView answers the measuring scripts from its fields.
 */
package com.altero.pugpig.panemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.imagestore.DocumentImageStore;
import com.altero.pugpig.ui.Point;
import com.altero.pugpig.ui.Size;
import com.altero.pugpig.ui.WebView;
import com.altero.pugpig.util.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VariablePanePartitioningTest {
    /** Stands in for the renderer: answers the width script and the fragment script only. */
    static class RenderedWebView extends WebView {
        /**
         * Returned for the scroll-width ratio script; "2.1" is measured as 3 panes.
         */
        String widthRatio;
        /**
         * Left offsets of elements by id, in page widths; ids not listed answer "-1".
         */
        HashMap<String, String> fragmentLefts = new HashMap<>();

        RenderedWebView(Context context, int page) {
            super(context);
            // The tag holds the page number, as the tests also set it on plain web views.
            setTag(page);
        }

        @Override
        public String stringByEvaluatingJavaScriptFromString(String script) {
            if (script.equals("document.body.scrollWidth/window.innerWidth"))
                return widthRatio;
            if (script.startsWith("var el = document.getElementById('")) {
                // The id is the text between the first pair of single quotes in the script.
                int start = script.indexOf('\'') + 1;
                String id = script.substring(start, script.indexOf('\'', start));
                return fragmentLefts.getOrDefault(id, "-1");
            }
            // Any other script gets null.
            return null;
        }
    }

    private static VariablePanePartitioning panes(String cacheName, int pages) {
        VariablePanePartitioning partitioning = new VariablePanePartitioning();
        // Without a cache name, widths are kept only in memory.
        if (cacheName != null)
            partitioning.initWithPath(cacheName);
        // The lambda is the data source, giving only the page count.
        partitioning.setDataSource(() -> pages);
        return partitioning;
    }

    @Test
    public void panesFollowPageWidthsInEachOrientation() {
        // Both orientations are checked, and widths set in one do not change the other.
        for (int orientation = 1; orientation <= 2; orientation++) {
            VariablePanePartitioning p = panes(null, 3);
            assertEquals(3, p.numberOfPanesInOrientation(orientation));
            assertEquals(2, p.pageForPaneNumber(2, orientation));

            // Widths 1, 3 and 2 give 6 panes: page 1 covers panes 1 to 3 and page 2 covers panes 4
            // and 5.
            p.setWidth(3, 1, orientation);
            p.setWidth(2, 2, orientation);
            assertEquals(6, p.numberOfPanesInOrientation(orientation));
            assertEquals(3, p.numberOfPanesInOrientation(3 - orientation));
            int[] pages = {0, 1, 1, 1, 2, 2};
            int[] offsets = {0, 0, 1, 2, 0, 1};
            for (int pane = 0; pane < 6; pane++) {
                assertEquals(pages[pane], p.pageForPaneNumber(pane, orientation));
                assertEquals(offsets[pane], p.offsetForPaneNumber(pane, orientation));
            }
            assertEquals(0, p.paneForPageNumber(0, orientation));
            assertEquals(1, p.paneForPageNumber(1, orientation));
            assertEquals(4, p.paneForPageNumber(2, orientation));
            // The fractional part counts only on a page's last pane: pane 3.4 is the last pane of
            // page 1, so 1 + 0.4 = 1.4. Pane 2.4 is a middle pane and stays at 1. Negative panes
            // pass through unchanged.
            assertEquals(1.4f, p.fractionalPageFromPane(3.4f, orientation), 1e-5);
            assertEquals(1f, p.fractionalPageFromPane(2.4f, orientation), 0f);
            assertEquals(-0.5f, p.fractionalPageFromPane(-0.5f, orientation), 0f);
        }
    }

    @Test
    public void widthsAreCachedUnderTheCacheNameUntilReset() {
        VariablePanePartitioning first = panes("issue", 3);
        // Setting a width writes the cache file "pagewidths-issue" in the caches directory.
        first.setWidth(3, 1, 2);
        first.setWidth(2, 0, 1);
        assertTrue(new File(FileManager.cachesDirectoryPath(), "pagewidths-issue").exists());

        VariablePanePartitioning second = panes("issue", 3);
        // A new partitioning with the same name and page count reads the widths back: 1 + 3 + 1 =
        // 5 panes in orientation 2.
        assertEquals(3, second.widthForPageNumber(1, 2));
        assertEquals(2, second.widthForPageNumber(0, 1));
        assertEquals(5, second.numberOfPanesInOrientation(2));
        // A document of another length ignores the cache.
        assertEquals(4, panes("issue", 4).numberOfPanesInOrientation(2));

        // Resetting clears the widths in memory and in the file, so a new partitioning also reads
        // 3.
        second.resetAllPages();
        assertEquals(3, second.numberOfPanesInOrientation(2));
        assertEquals(3, panes("issue", 3).numberOfPanesInOrientation(2));
    }

    @Test
    public void persistentStateKeepsTheRelativePositionWhenTheWidthChanges() {
        VariablePanePartitioning p = panes(null, 3);
        // Page 1 covers panes 1 to 3: pane 1 is its start, pane 2 the middle and pane 3 the end.
        p.setWidth(3, 1, 2);
        Object halfway = p.persistentStateForPaneNumber(2, 2);
        Object pageStart = p.persistentStateForPaneNumber(1, 2);
        Object pageEnd = p.persistentStateForPaneNumber(3, 2);

        p.setWidth(5, 1, 2);
        // The state keeps the relative position in the page. The middle is offset 1 of 2; with
        // width 5, offset 2 of 4 is pane 1 + 2 = 3. The start stays at 1, and the end becomes the
        // last pane, 5.
        assertEquals(3, p.paneFromPersistentState(halfway, 2));
        assertEquals(1, p.paneFromPersistentState(pageStart, 2));
        assertEquals(5, p.paneFromPersistentState(pageEnd, 2));
        // With no pages there is no state to keep.
        assertNull(panes(null, 0).persistentStateForPaneNumber(0, 2));
    }

    @Test
    public void layoutMeasuresThePageAndFindsFragments() {
        VariablePanePartitioning p = panes(null, 3);
        RenderedWebView webView = new RenderedWebView(Application.context(), 1);
        webView.widthRatio = "2.1";
        webView.fragmentLefts.put("second", "1.5");
        webView.fragmentLefts.put("beyond", "3.2");
        Size size = new Size(320, 480);

        // The page has not been displayed or measured, so no fragment can be found yet.
        assertEquals(-1, p.paneFromFragment("second", webView, size, 2));
        // Not yet laid out at the page size: nothing to measure.
        assertFalse(p.layoutWebView(webView, size, 2));
        // Displaying sizes the view to the page size given.
        p.displayWebView(webView, 1, size, 2);
        assertEquals(320, webView.getWidth());
        // The ratio 2.1 is rounded up to 3 panes for page 1. The first layout reports true; a
        // second one reports false because the width is already set.
        assertTrue(p.layoutWebView(webView, size, 2));
        assertEquals(3, p.widthForPageNumber(1, 2));
        assertFalse(p.layoutWebView(webView, size, 2));

        // "second" at 1.5 gives page 1's first pane plus 1 = 2. "missing" answers -1, and "beyond"
        // at 3.2 falls outside the 3 panes, so both give -1.
        assertEquals(2, p.paneFromFragment("second", webView, size, 2));
        assertEquals(-1, p.paneFromFragment("missing", webView, size, 2));
        assertEquals(-1, p.paneFromFragment("beyond", webView, size, 2));
    }

    @Test
    public void aWidthDeliveredForOnePageIsNotUsedForAnother() {
        VariablePanePartitioning p = panes(null, 3);
        WebView webView = new WebView(Application.context());
        webView.setTag(0);
        webView.loadUrl("file:///android_asset/page0.html");
        Size size = new Size(320, 480);
        p.displayWebView(webView, 0, size, 2);
        // The script starts as layoutWebView starts it; the shadow delivers its value later.
        webView.stringByEvaluatingJavaScriptFromString("document.body.scrollWidth/window.innerWidth");
        // The delivered "2.3" is rounded up to 3 panes for page 0.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("2.3");
        assertTrue(p.layoutWebView(webView, size, 2));
        assertEquals(3, p.widthForPageNumber(0, 2));

        // The view is re-tagged and reloaded as page 2. Layout still reports true, but the earlier
        // result is not stored as page 2's width.
        webView.setTag(2);
        webView.loadUrl("file:///android_asset/page2.html");
        p.displayWebView(webView, 2, size, 2);
        assertTrue(p.layoutWebView(webView, size, 2));
        assertFalse(p.isWidthSetForPageNumber(2, 2));
    }

    private static List<String> takeSnapshots(VariablePanePartitioning p, WebView webView, int orientation, List<WebView> completed) {
        List<String> progress = new ArrayList<>();
        p.takeSnapshotsForWebView(webView, new Size(40, 30), orientation,
                (offset, done) -> progress.add(offset + (done ? " saved" : " started")), completed::add);
        return progress;
    }

    @Test
    public void snapshotsArePaneByPaneThroughTheMainLooper() {
        VariablePanePartitioning p = panes(null, 3);
        // Page 1 is 3 panes wide, with 0.5 s between snapshots.
        p.setWidth(3, 1, 2);
        p.setImageStore(new DocumentImageStore(Application.context().getCacheDir() + "/images"));
        p.snapshotDelayTime = 0.5f;
        WebView webView = new RenderedWebView(Application.context(), 1);
        // The content offset must be back at 7 after the snapshots.
        webView.setContentOffset(new Point(7, 0));
        List<WebView> completed = new ArrayList<>();

        // Orientation 2 matches the default portrait configuration; the landscape test below gets
        // no snapshots for it.
        List<String> progress = takeSnapshots(p, webView, 2, completed);
        assertEquals(List.of("0 started"), progress);
        // Each 500 ms on the main looper saves one pane and starts the next: 3, then 5, then 6
        // entries, as 2 * saved + 1 capped at 6 gives.
        for (int saved = 1; saved <= 3; saved++) {
            assertFalse(p.hasSnapshotsForPageNumber(1, 2));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(Math.min(2 * saved + 1, 6), progress.size());
        }
        assertEquals(List.of("0 started", "0 saved", "1 started", "1 saved", "2 started", "2 saved"), progress);
        assertEquals(List.of(webView), completed);
        assertTrue(p.hasSnapshotsForPageNumber(1, 2));
        assertEquals(7, webView.getScrollX());
        // Pane 3 is page 1's last pane, and its image has the size passed in, 40 by 30.
        Bitmap image = p.snapshotForPaneNumber(3, 2, 0);
        assertEquals(40, image.getWidth());
        assertEquals(30, image.getHeight());

        // All stored: completion at once, nothing scheduled.
        assertEquals(List.of(), takeSnapshots(p, webView, 2, completed));
        assertEquals(2, completed.size());
    }

    @Test
    @Config(qualifiers = "land")
    public void noSnapshotsWhenTheInterfaceOrientationDoesNotMatch() {
        VariablePanePartitioning p = panes(null, 3);
        p.setImageStore(new DocumentImageStore(Application.context().getCacheDir() + "/images"));
        List<WebView> completed = new ArrayList<>();

        // In a landscape configuration orientation 2 does not match: nothing is started,
        // completion is called at once, and no snapshots are stored.
        assertEquals(List.of(), takeSnapshots(p, new RenderedWebView(Application.context(), 0), 2, completed));
        assertEquals(1, completed.size());
        assertFalse(p.hasSnapshotsForPageNumber(0, 2));
    }
}
