package com.altero.pugpig.panemanagement;

/**
 * A pane: its page and its offset within that page.
 */
public class DocumentPaneReference {
    public int page;
    public int offset;
}
