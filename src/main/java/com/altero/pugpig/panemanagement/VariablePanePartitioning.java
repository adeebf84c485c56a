/*
 * Maps document pages to panes, where one page may span several screen widths. For each
 * orientation it keeps a page array (width in panes and first pane index) and a pane array (owning
 * page and offset within it); most methods treat orientation 2 as portrait and any other value as
 * landscape. layoutWebView measures a page's scroll width in its web view and stores it through
 * setWidth, which rebuilds that orientation's panes and rewrites the width cache file. Snapshots
 * are taken one pane at a time through delayed calls to takeSnapshotWithParms, which calls back
 * into scheduleSnapshotsForPageNumber until every pane has an image. setDataSource must run before
 * any lookup, since the arrays stay null until then.
 */
package com.altero.pugpig.panemanagement;

import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.datasource.DocumentDataSource;
import com.altero.pugpig.imagestore.DocumentImageStore;
import com.altero.pugpig.ui.Point;
import com.altero.pugpig.ui.Rect;
import com.altero.pugpig.ui.Size;
import com.altero.pugpig.ui.WebView;
import com.altero.pugpig.util.ArrayUtils;
import com.altero.pugpig.util.DataUtils;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.Dispatch;
import com.altero.pugpig.util.FileManager;
import com.altero.pugpig.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * VariablePanePartitioning discovers the width of each page upon layout
 * and uses that information to assign a varying number of panes to
 * each page.
 * <p>
 * The widths are kept per orientation and cached on disk, so that later
 * uses of the same cache path can reuse the pane allocation.
 * <p>
 * It also schedules snapshots of each pane of a page into the image store.
 */
public class VariablePanePartitioning implements DocumentPaneManagement {
    protected DocumentDataSource dataSource;
    /**
     * Indexed by page number; a width of 0 means not yet measured, and readers count it as one
     * pane.
     */
    protected DocumentPageReference[] portraitPages;
    protected DocumentPageReference[] landscapePages;
    /**
     * Indexed by pane number; its length equals portraitPaneCount.
     */
    protected DocumentPaneReference[] portraitPanes;
    protected DocumentPaneReference[] landscapePanes;
    protected int numberOfPages;
    protected int portraitPaneCount;
    protected int landscapePaneCount;
    /**
     * Delay, passed to Dispatch, before each single-pane snapshot runs.
     */
    protected float snapshotDelayTime;
    /**
     * Null turns off both loading and saving of widths.
     */
    protected String cachePath;
    protected DocumentImageStore imageStore;

    private String cachePath() {
        return cachePath;
    }

    /**
     * Counts a page of width 0 as one pane; widths {0,3,1} give 1+3+1 = 5.
     */
    private int countPanesForPages(DocumentPageReference[] pages) {
        int num = 0;
        for (int i = 0; i < numberOfPages; i++)
            num += Math.max((pages[i]).width, 1);
        return num;
    }

    /**
     * Setting pane to the page index matches the pane layout when every width is 0;
     * createPanesFromPages later overwrites it.
     */
    private DocumentPageReference[] createPages() {
        DocumentPageReference[] pages = ArrayUtils.newInstance(DocumentPageReference.class, numberOfPages);

        for (int i = 0; i < numberOfPages; i++) {
            (pages[i]).pane = i;
            (pages[i]).width = 0;
        }
        return pages;
    }

    /**
     * Assigns consecutive pane numbers page by page and records each page's first pane. Widths
     * {0,3,1} give page 0 pane 0, page 1 panes 1 to 3 with offsets 0 to 2, and page 2 pane 4.
     * numberOfPanes must be at least the countPanesForPages total, or indexing runs past the
     * array.
     */
    private DocumentPaneReference[] createPanesFromPages(DocumentPageReference[] pages, int numberOfPanes) {
        DocumentPaneReference[] panes = ArrayUtils.newInstance(DocumentPaneReference.class, numberOfPanes);

        int cpane = 0;
        for (int i = 0; i < numberOfPages; i++) {
            (pages[i]).pane = cpane;
            int numPanesOnPage = Math.max((pages[i]).width, 1);
            for (int j = 0; j < numPanesOnPage; j++) {
                (panes[cpane]).page = i;
                (panes[cpane]).offset = j;
                cpane++;
            }
        }
        return panes;
    }

    /**
     * A landscape interface accepts requested orientation 1, a portrait one accepts 2, and a square
     * one accepts either; all other pairs are false.
     */
    private boolean interfaceOrientationMatchesOrientation(int inOrientation) {
        int orientation = Application.orientation();

        return (orientation == Configuration.ORIENTATION_LANDSCAPE && inOrientation == 1) ||
                (orientation == Configuration.ORIENTATION_PORTRAIT && inOrientation == 2) ||
                (orientation == Configuration.ORIENTATION_SQUARE);
    }

    private DocumentPageReference[] landscapePages() {
        return landscapePages;
    }

    private int landscapePaneCount() {
        return landscapePaneCount;
    }

    private DocumentPaneReference[] landscapePanes() {
        return landscapePanes;
    }

    /**
     * A missing path, missing file or page-count mismatch leaves every width at 0.
     */
    private void loadWidthsFromDiskCache() {
        if (cachePath == null)
            return;

        byte[] data = DataUtils.dataWithContentsOfFile(cachePath);
        if (data == null)
            return;

        // The file holds the portrait widths and then the landscape widths, so half the int count
        // is the page count. Example: 3 pages means 6 ints, 24 bytes, and 24/2/4 = 3.
        int dataNumOfEntries = (data.length / 2) / Integer.BYTES;
        if (dataNumOfEntries != numberOfPages)
            return;

        int[] dataWidths = DataUtils.intArrayFromData(data);
        int cindex = 0;

        for (int i = 0; i < numberOfPages; i++, cindex++) {
            (portraitPages[i]).width = dataWidths[cindex];
        }
        for (int i = 0; i < numberOfPages; i++, cindex++) {
            (landscapePages[i]).width = dataWidths[cindex];
        }
    }

    private int numberOfPages() {
        return numberOfPages;
    }

    private DocumentPageReference[] portraitPages() {
        return portraitPages;
    }

    private int portraitPaneCount() {
        return portraitPaneCount;
    }

    private DocumentPaneReference[] portraitPanes() {
        return portraitPanes;
    }

    /**
     * Order matters: pages are created and cached widths loaded before the panes are counted, and
     * the counts are set before the panes are built, because createPanesFromPages sizes from the
     * count fields.
     */
    private void resetAllWidthsAndReload(boolean loadWidthsFromCache) {
        //Release our pages before we allocate new ones.
        if (portraitPages != null)
            portraitPages = null;

        if (landscapePages != null)
            landscapePages = null;

        setPortraitPages(createPages());
        setLandscapePages(createPages());

        if (loadWidthsFromCache)
            loadWidthsFromDiskCache();

        //Release our panes before we allocate new ones.
        if (portraitPanes != null)
            portraitPanes = null;
        if (landscapePanes != null)
            landscapePanes = null;

        setPortraitPaneCount(countPanesForPages(portraitPages));
        setLandscapePaneCount(countPanesForPages(landscapePages));

        setPortraitPanes(createPanesFromPages(portraitPages, portraitPaneCount));
        setLandscapePanes(createPanesFromPages(landscapePages, landscapePaneCount));
    }

    private void saveWidthsToDiskCache() {
        if (cachePath == null)
            return;

        // Same layout loadWidthsFromDiskCache reads: all portrait widths, then all landscape
        // widths, 4 bytes each.
        int numberOfWidths = numberOfPages + numberOfPages;

        int[] dataWidths = new int[numberOfWidths];
        int cindex = 0;

        for (int i = 0; i < numberOfPages; i++, cindex++)
            dataWidths[cindex] = (portraitPages[i]).width;

        for (int i = 0; i < numberOfPages; i++, cindex++)
            dataWidths[cindex] = (landscapePages[i]).width;

        int capacity = numberOfWidths * Integer.BYTES;
        byte[] data = DataUtils.dataWithBytes(dataWidths, capacity);

        DataUtils.writeToFile(data, cachePath);
    }

    private boolean scheduleSnapshotsForPageNumber(int pageNumber, WebView webView, Size pageSize, int orientation, SnapshotProgressCallback progress, SnapshotCompletionCallback completion) {
        boolean scheduledSnapshot = false;
        // Widths of 0 come back as 1 here, so every page gets at least one snapshot.
        int panes = widthForPageNumber(pageNumber, orientation);

        // Schedules only the first pane that has no stored image, then stops.
        // takeSnapshotWithParms calls back here for the next one. A false return means every pane
        // already has an image, and the caller runs completion itself.
        for (int i = 0; i < panes; i++) {
            String variant = variantFromOrientation(orientation, i);

            if (!imageStore.hasImageForPageNumber(pageNumber, variant)) {
                //Perform a spinner tick so that client has a chance to update with 0% progress.
                progress.run(i, false);
                // The order here must match the index-based unpacking in takeSnapshotWithParms.
                ArrayList<Object> args = new ArrayList<Object>(Arrays.asList(webView, pageSize, orientation, pageNumber, i, progress, completion));
                // The string must match the name of takeSnapshotWithParms.
                Dispatch.performSelectorAfterDelay(this, "takeSnapshotWithParms", args, snapshotDelayTime);

                scheduledSnapshot = true;
                break;
            }
        }

        return scheduledSnapshot;
    }

    private void scrollToOffset(int offset, WebView webView, Size pageSize, int orientation) {
        // Only x changes: offset 2 at page width 320 scrolls to x = 640.
        Point contentCenterOffset = new Point(offset * pageSize.width, 0.0f);
        webView.setContentOffset(contentCenterOffset);
    }

    private void setCachePath(String aPath) {
        cachePath = aPath;
    }

    /**
     * A transparent, 1px-high, absolutely positioned div makes the document at least pages times
     * the window width wide, so every pane can scroll into view. Example: pages 3 at innerWidth
     * 320 gives 960px. Any previous div is removed first, so there is at most one, and -1 only
     * removes it.
     */
    private void setContentWidth(int pages, WebView webView) {
        String resetString = "var div = document.getElementById('KGContentWidth'); if (div) document.body.removeChild(div); true;";
        String script;

        if (pages != -1) {
            String addString = "%s div = document.createElement('div'); div.id='KGContentWidth'; div.setAttribute('style',%s); document.body.appendChild(div); true;";
            String style = StringUtils.machineFormat("'position:absolute;top:0;left:0;height:1px;margin:0;padding:0;width:' + (%d * window.innerWidth) + 'px;background-color:transparent;'", pages);
            script = StringUtils.machineFormat(addString, resetString, style);
        } else
            script = resetString;

        webView.stringByEvaluatingJavaScriptFromString(script);
    }

    private void setLandscapePages(DocumentPageReference[] pages) {
        landscapePages = pages;
    }

    private void setLandscapePaneCount(int aPaneCount) {
        landscapePaneCount = aPaneCount;
    }

    private void setLandscapePanes(DocumentPaneReference[] panes) {
        landscapePanes = panes;
    }

    private void setNumberOfPages(int totalNumberOfPages) {
        numberOfPages = totalNumberOfPages;
    }

    private void setPortraitPages(DocumentPageReference[] pages) {
        portraitPages = pages;
    }

    private void setPortraitPaneCount(int aPaneCount) {
        portraitPaneCount = aPaneCount;
    }

    private void setPortraitPanes(DocumentPaneReference[] panes) {
        portraitPanes = panes;
    }

    private void setSnapshotDelayTime(float delayTime) {
        snapshotDelayTime = delayTime;
    }

    private float snapshotDelayTime() {
        return snapshotDelayTime;
    }

    /**
     * The takeSnapshotWithParms method is called with a list
     * of arguments. We must unpack the arguments to use them.
     * This is called with delay to ensure that UI has
     * a chance to mark the page as having 0% progress,
     * and it also allows the spinner to start rendering.
     */
    private void takeSnapshotWithParms(ArrayList args) {
        // orientation, page and offset were autoboxed into the list, so they are read back as
        // Number.
        WebView webView = (WebView) args.get(0);
        Size pageSize = (Size) args.get(1);
        int orientation = ((Number) args.get(2)).intValue();
        int pageNumber = ((Number) args.get(3)).intValue();
        int offset = ((Number) args.get(4)).intValue();
        SnapshotProgressCallback progress = (SnapshotProgressCallback) args.get(5);
        SnapshotCompletionCallback completion = (SnapshotCompletionCallback) args.get(6);
        boolean moreToProcess = false;
        // The tag holds the page number the web view now shows, which can change during the delay.
        int tagValue = ((Number) webView.getTag()).intValue();

        //Only snapshot if the web view still shows the requested page in a matching orientation.
        if (tagValue == pageNumber && interfaceOrientationMatchesOrientation(orientation)) {
            // The view is scrolled to the pane, captured, then scrolled back, so the visible
            // scroll position is unchanged afterwards.
            Point originalContentOffset = webView.contentOffset();
            scrollToOffset(offset, webView, pageSize, orientation);

            // Starts offset page widths in, matching the scroll just done; offset 1 at width 320
            // gives x = 320.
            Rect bounds = new Rect(pageSize.width * offset, 0.0f, pageSize.width, pageSize.height);
            Bitmap image = webView.getImageFromViewInRect(bounds);
            webView.setContentOffset(originalContentOffset);
            String variant = variantFromOrientation(orientation, offset);
            imageStore.saveImage(image, pageNumber, variant);
            progress.run(offset, true);
            // Completion runs only when this finds no further pane to schedule, or when the view
            // no longer shows this page in this orientation.
            moreToProcess = scheduleSnapshotsForPageNumber(pageNumber, webView, pageSize, orientation, progress, completion);
        }

        if (!moreToProcess)
            completion.run(webView);
    }

    /**
     * Make an image file name by showing the orientation, and
     * in the case that we are offset, showing the number of panes
     * too, since this is useful to understand what the file
     * is for, when looking at file listings or debugging.
     */
    private String variantFromOrientation(int orientation, int offset) {
        // Orientation 2 at offset 0 gives "2"; at offset 1 it gives "2-1".
        if (offset != 0)
            return StringUtils.machineFormat("%d-%d", orientation, offset);

        return Integer.toString(orientation);
    }

    @Override
    public boolean canChangeWidth() {
        return true;
    }

    @Override
    public boolean canScrollPageNumber(int pageNumber, int orientation) {
        // Only pages of width 0 or 1 report true.
        return widthForPageNumber(pageNumber, orientation) <= 1;
    }

    @Override
    public boolean canTakeForegroundSnapshots() {
        return false;
    }

    @Override
    public DocumentDataSource dataSource() {
        return dataSource;
    }

    @Override
    public void displayWebView(WebView webView, int pageNumber, Size pageSize, int orientation) {
        int currentPage = pageNumber;
        int currentOffset = 0;

        // isVerticalLayout returns false in this class, so the frame uses pageNumber as the column
        // and offset 0 as the row.
        if (isVerticalLayout()) {
            currentPage = pageForPaneNumber(pageNumber, orientation);
            currentOffset = offsetForPaneNumber(pageNumber, orientation);
        }

        // Page 2 at size 320x480 gives a frame at x = 640, y = 0.
        Rect rect = new Rect(currentPage * pageSize.width, currentOffset * pageSize.height, pageSize.width, pageSize.height);
        ViewUtils.setViewFrame(webView, rect);
        // Here pageNumber is looked up as a pane index in the orientation's pane array.
        scrollToOffset(offsetForPaneNumber(pageNumber, orientation), webView, pageSize, orientation);
    }

    @Override
    public float fractionalPageFromPane(float pane, int orientation) {
        // Negative values are returned unchanged.
        if (pane < 0)
            return pane;

        int pageValue = 0;
        int paneValue = (int) pane;
        int offset = 0;
        DocumentPageReference currentPage = null;

        if (orientation == 2) {
            pageValue = portraitPanes[paneValue].page;
            offset = portraitPanes[paneValue].offset;
            currentPage = portraitPages[pageValue];
        } else {
            pageValue = landscapePanes[paneValue].page;
            offset = landscapePanes[paneValue].offset;
            currentPage = landscapePages[pageValue];
        }

        // The fraction is kept only on a page's last pane. If page 1 covers panes 1 to 3, pane 2.4
        // gives 1, while pane 3.4 (offset 2 = 3-1) gives 1.4.
        if (offset == Math.max(currentPage.width, 1) - 1)
            return pageValue + (pane - paneValue);
        return pageValue;
    }

    @Override
    public boolean hasSnapshotsForPageNumber(int pageNumber, int orientation) {
        // Only the last pane's image is checked: width 3 in orientation 1 looks for "1-2", width 1
        // looks for "1".
        int width = widthForPageNumber(pageNumber, orientation);
        String variant = variantFromOrientation(orientation, width - 1);
        return imageStore.hasImageForPageNumber(pageNumber, variant);
    }

    @Override
    public DocumentImageStore imageStore() {
        return imageStore;
    }

    @Override
    public Object init() {
        return this;
    }

    @Override
    public Object initWithPath(String aCachePath) {
        // Relative names become "pagewidths-<name>" in the caches directory; absolute paths are
        // used as given. A null argument throws NullPointerException.
        boolean hasAbsolutePath = aCachePath.startsWith("/");

        if (!hasAbsolutePath) {
            aCachePath = String.format("pagewidths-%s", aCachePath);
            aCachePath = StringUtils.stringByAppendingPathComponent(FileManager.cachesDirectoryPath(), aCachePath);
        }

        setCachePath(aCachePath);
        return this;
    }

    @Override
    public boolean isVerticalLayout() {
        return false;
    }

    public boolean isWidthSetForPageNumber(int pageNumber, int orientation) {
        // A width of 0 means the page has not been measured in that orientation.
        return orientation == 2 ? ((portraitPages[pageNumber]).width > 0) : ((landscapePages[pageNumber]).width > 0);
    }

    @Override
    public boolean layoutWebView(WebView webView, Size pageSize, int orientation) {
        // The tag holds the page number the view shows.
        int pageToLayout = ((Number) webView.getTag()).intValue();

        if (numberOfPages == 0 || pageToLayout < 0 || pageToLayout >= numberOfPages)
            return false;

        //With no page size yet, or a known width, just apply the stored width
        //(at least 1) to the content.
        if (pageSize.width == 0.0 || isWidthSetForPageNumber(pageToLayout, orientation)) {
            // widthForPageNumber turns an unmeasured 0 into 1, so the spacer is always at least
            // one window wide.
            setContentWidth(widthForPageNumber(pageToLayout, orientation), webView);
            return false;
        }

        //If the view hasn't yet taken the page size, the width can't be measured yet.
        if (webView.getWidth() != pageSize.width)
            return false;

        Point originalContentOffset = webView.contentOffset();

        // The old spacer is removed first so it cannot inflate scrollWidth.
        setContentWidth(-1, webView);
        String contentWidthPercentageScript = "document.body.scrollWidth/window.innerWidth";
        String scriptResult = webView.stringByEvaluatingJavaScriptFromString(contentWidthPercentageScript);
        double scriptValue = StringUtils.stringFloatValue(scriptResult);
        // Rounds up: a ratio of 2.1 gives 3 panes, and 1.0 gives 1.
        int newWidth = (int) Math.ceil(scriptValue);

        //Store the width for this orientation so that we don't have to go through this again.
        setWidth(newWidth, pageToLayout, orientation);
        setContentWidth(newWidth, webView);
        webView.setContentOffset(originalContentOffset);
        // True only after a fresh measurement has been stored.
        return true;
    }

    @Override
    public int numberOfPanesInOrientation(int orientation) {
        return orientation == 2 ? portraitPaneCount : landscapePaneCount;
    }

    @Override
    public int offsetForPaneNumber(int pane, int orientation) {
        // No bounds check; the pane must be below the orientation's pane count.
        DocumentPaneReference ref = (orientation == 2) ? portraitPanes[pane] : landscapePanes[pane];
        return ref.offset;
    }

    @Override
    public int pageForPaneNumber(int pane, int orientation) {
        DocumentPaneReference ref = (orientation == 2) ? portraitPanes[pane] : landscapePanes[pane];
        return ref.page;
    }

    @Override
    public int paneForPageNumber(int pageNumber, int orientation) {
        DocumentPageReference ref = (orientation == 2) ? portraitPages[pageNumber] : landscapePages[pageNumber];
        return ref.pane;
    }

    @Override
    public int paneFromFragment(String fragmentID, WebView webView, Size pageSize, int orientation) {
        int currentPageNumber = ((Number) webView.getTag()).intValue();

        // -1 is returned when the page is out of range or not yet measured in this orientation.
        if (currentPageNumber < 0 || currentPageNumber >= numberOfPages || !isWidthSetForPageNumber(currentPageNumber, orientation))
            return -1;

        //Escape the fragment so it stays inside the JavaScript string literal.
        String escapedFragmentID = fragmentID == null ? null : fragmentID.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // The script yields the element's left edge in window widths, or -1 when the id is not
        // found.
        String formatString = "var el = document.getElementById('%s'); el == null ? - 1 : ((el.getBoundingClientRect().left + document.body.scrollLeft) / window.innerWidth)";
        String fragmentPosString = String.format(formatString, escapedFragmentID);
        String resultString = webView.stringByEvaluatingJavaScriptFromString(fragmentPosString);
        double resultValue = StringUtils.stringFloatValue(resultString);
        // Left edge 700 at innerWidth 320 gives 2.19, which floors to offset 2.
        int pageOffset = (int) Math.floor(resultValue);

        // Offsets beyond the page's measured width are rejected; otherwise the page's first pane
        // plus the offset is returned.
        if (pageOffset < 0 || pageOffset >= widthForPageNumber(currentPageNumber, orientation))
            return -1;

        return paneForPageNumber(currentPageNumber, orientation) + pageOffset;
    }

    @Override
    public int paneFromPersistentState(Object persistentPaneState, int orientation) {
        Dictionary state = (Dictionary) persistentPaneState;
        int page = state.integerForKey("page");
        int offset = state.integerForKey("offset");
        int width = state.integerForKey("width");
        float rightSideSplit = 0.5f;      //Round to the nearest pane.
        int rightSideOffset = 0;

        // Rescales the saved position onto the current width. Saved offset 1 of width 3 is 0.5,
        // and on a page now 5 wide that gives floor(0.5*4 + 0.5) = 2. A saved width of 0 or 1 maps
        // to the page's first pane.
        if (width > 1) {
            float percentage = (float) offset / (float) (width - 1);
            rightSideOffset = (int) Math.floor(percentage * (widthForPageNumber(page, orientation) - 1) + rightSideSplit);
        }

        return paneForPageNumber(page, orientation) + rightSideOffset;
    }

    @Override
    public Object persistentStateForPaneNumber(int pane, int orientation) {
        // Returns null when there are no pages. Width is stored with the offset so
        // paneFromPersistentState can rescale if the page's width changes.
        if (numberOfPages == 0)
            return null;

        int page = pageForPaneNumber(pane, orientation);
        int offset = offsetForPaneNumber(pane, orientation);
        int width = widthForPageNumber(page, orientation);
        Dictionary dictionary = new Dictionary();

        dictionary.setInteger(page, "page");
        dictionary.setInteger(offset, "offset");
        dictionary.setInteger(width, "width");
        return dictionary;
    }

    @Override
    public void resetAllPages() {
        // Widths go back to 0 without reading the cache, and those zeros then overwrite the cached
        // widths.
        this.resetAllWidthsAndReload(false);
        this.saveWidthsToDiskCache();
    }

    @Override
    public void resetPageNumber(int pageNumber) {
        // Each call that changes a width rewrites the cache and rebuilds that orientation's panes.
        setWidth(0, pageNumber, 1);
        setWidth(0, pageNumber, 2);
    }

    @Override
    public void setDataSource(DocumentDataSource datasource) {
        // Passing the current source does nothing. A new source reloads widths from the cache, and
        // null gives zero pages.
        if (dataSource != datasource) {
            dataSource = datasource;
            int pages = dataSource != null ? dataSource.numberOfPages() : 0;
            setNumberOfPages(pages);
            boolean loadWidthsFromCache = true;
            resetAllWidthsAndReload(loadWidthsFromCache);
        }
    }

    @Override
    public void setImageStore(DocumentImageStore imageStore) {
        this.imageStore = imageStore;
    }

    public void setWidth(int pages, int pageNumber, int orientation) {
        DocumentPageReference[] pageSet = orientation == 2 ? portraitPages : landscapePages;
        // An unchanged width returns early, skipping the disk write and pane rebuild.
        if (pageSet[pageNumber].width == pages)
            return;

        pageSet[pageNumber].width = pages;
        // Writes widths for both orientations, although only one has changed.
        saveWidthsToDiskCache();

        //Set recalculated panes
        if (orientation == 2) {
            //Release our panes before we allocate new ones.
            if (portraitPanes != null)
                portraitPanes = null;

            setPortraitPaneCount(countPanesForPages(pageSet));
            setPortraitPanes(createPanesFromPages(pageSet, portraitPaneCount));
        } else {
            //Release our panes before we allocate new ones.
            if (landscapePanes != null)
                landscapePanes = null;

            setLandscapePaneCount(countPanesForPages(pageSet));
            setLandscapePanes(createPanesFromPages(pageSet, landscapePaneCount));
        }
    }

    @Override
    public Bitmap snapshotForPaneNumber(int pane, int orientation, int labelPos) {
        // The variant is built the same way as when the image was saved, so offset 0 uses the bare
        // orientation string.
        int page = pageForPaneNumber(pane, orientation);
        int offset = offsetForPaneNumber(pane, orientation);
        String variant = variantFromOrientation(orientation, offset);
        return imageStore.imageForPageNumber(page, variant, labelPos);
    }

    @Override
    public void takeSnapshotsForWebView(WebView webView, Size pageSize, int orientation, SnapshotProgressCallback progress, SnapshotCompletionCallback completion) {
        boolean moreToProcess = false;
        int pageNumber = ((Number) webView.getTag()).intValue();

        // An out-of-range page or a mismatched interface orientation schedules nothing, and
        // completion runs at once.
        if (pageNumber >= 0 && pageNumber < numberOfPages && interfaceOrientationMatchesOrientation(orientation))
            moreToProcess = scheduleSnapshotsForPageNumber(pageNumber, webView, pageSize, orientation, progress, completion);

        if (moreToProcess == false)
            completion.run(webView);
    }

    @Override
    public int widthForPageNumber(int pageNumber, int orientation) {
        int width = 0;

        if (orientation == 2) {
            width = (portraitPages[pageNumber]).width;
        } else {
            width = (landscapePages[pageNumber]).width;
        }

        // An unmeasured width of 0 is reported as one pane.
        return Math.max(width, 1);
    }
}
