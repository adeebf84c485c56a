package com.altero.pugpig.panemanagement;

public interface SnapshotProgressCallback {
    /** Called with the pane offset, before (done false) and after (done true) its snapshot. */
    void run(int offset, boolean done);
}
