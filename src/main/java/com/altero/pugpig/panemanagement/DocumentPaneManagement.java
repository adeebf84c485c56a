/*
 * Implementations convert between page numbers, pane numbers, fractional pages and scroll offsets,
 * each for a given orientation, and lay out, display and snapshot WebViews at a page size. The
 * data source and image store are set through setters and read back through the matching getters.
 */
package com.altero.pugpig.panemanagement;

import android.graphics.Bitmap;

import com.altero.pugpig.datasource.DocumentDataSource;
import com.altero.pugpig.imagestore.DocumentImageStore;
import com.altero.pugpig.ui.Size;
import com.altero.pugpig.ui.WebView;

/**
 * Splits a document's pages into panes, per orientation, and snapshots them.
 */
public interface DocumentPaneManagement {
    boolean canChangeWidth();

    boolean canScrollPageNumber(int pageNumber, int orientation);

    boolean canTakeForegroundSnapshots();

    DocumentDataSource dataSource();

    void displayWebView(WebView webView, int pageNumber, Size pageSize, int orientation);

    float fractionalPageFromPane(float pane, int orientation);

    boolean hasSnapshotsForPageNumber(int pageNumber, int orientation);

    DocumentImageStore imageStore();

    /**
     * init and initWithPath return Object, so callers must cast the result.
     */
    Object init();

    Object initWithPath(String aCachePath);

    boolean isVerticalLayout();

    boolean layoutWebView(WebView webView, Size pageSize, int orientation);

    int numberOfPanesInOrientation(int orientation);

    int offsetForPaneNumber(int pane, int orientation);

    int pageForPaneNumber(int pane, int orientation);

    int paneForPageNumber(int pageNumber, int orientation);

    int paneFromFragment(String fragmentID, WebView webView, Size pageSize, int orientation);

    int paneFromPersistentState(Object persistentPaneState, int orientation);

    Object persistentStateForPaneNumber(int pane, int orientation);

    void resetAllPages();

    void resetPageNumber(int pageNumber);

    void setDataSource(DocumentDataSource datasource);

    void setImageStore(DocumentImageStore imageStore);

    Bitmap snapshotForPaneNumber(int pane, int orientation, int labelPos);

    /**
     * progress is a SnapshotProgressCallback, told each pane offset before and after its snapshot,
     * and completion receives the web view.
     */
    void takeSnapshotsForWebView(WebView webView, Size pageSize, int orientation, SnapshotProgressCallback progress, SnapshotCompletionCallback completion);

    int widthForPageNumber(int pageNumber, int orientation);
}
