/*
 * The completion of takeSnapshotsForWebView, handed the web view that was snapshotted.
 */
package com.altero.pugpig.panemanagement;

import com.altero.pugpig.ui.WebView;

public interface SnapshotCompletionCallback {
    void run(WebView webView);
}
