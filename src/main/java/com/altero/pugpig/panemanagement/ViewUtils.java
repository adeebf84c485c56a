package com.altero.pugpig.panemanagement;

import android.view.View;

import com.altero.pugpig.ui.Rect;

public class ViewUtils {
    /**
     * Places the view at the frame, in its parent's coordinates: sized first, then moved.
     * (layout() would not do for a WebView, whose setFrame is left to its web engine.)
     */
    public static void setViewFrame(View view, Rect frame) {
        view.setRight(view.getLeft() + (int) frame.width);
        view.setBottom(view.getTop() + (int) frame.height);
        view.offsetLeftAndRight((int) frame.x - view.getLeft());
        view.offsetTopAndBottom((int) frame.y - view.getTop());
    }
}
