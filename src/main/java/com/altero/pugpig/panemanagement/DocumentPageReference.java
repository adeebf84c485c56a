package com.altero.pugpig.panemanagement;

/**
 * A page: the index of its first pane and its width in panes (0 when not measured).
 */
public class DocumentPageReference {
    public int pane;
    public int width;
}
