package com.altero.pugpig.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WebView extends android.webkit.WebView {
    /** The value each script gave on each page (URL) when it last ran there on the main thread. */
    private final HashMap<String, String> lastResults = new HashMap<String, String>();

    public WebView(Context context) {
        super(context);
    }

    /** The scroll position. */
    public Point contentOffset() {
        return new Point(getScrollX(), getScrollY());
    }

    public void setContentOffset(Point offset) {
        scrollTo((int) offset.x, (int) offset.y);
    }

    /**
     * Runs the script and returns its value as JSON text, or null when none came within a second.
     * The value is delivered on the main thread, so a call made on it cannot wait: it starts the
     * script and returns the value the same script gave last time on the page now held (null the
     * first time).
     */
    public String stringByEvaluatingJavaScriptFromString(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final String key = getUrl() + "\n" + script;
            evaluateJavascript(script, value -> lastResults.put(key, value));
            return lastResults.get(key);
        }
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        post(() -> evaluateJavascript(script, value -> {
            result[0] = value;
            done.countDown();
        }));
        try {
            done.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    /** Draws the part of the view inside rect (content coordinates) into a new bitmap. */
    public Bitmap getImageFromViewInRect(Rect rect) {
        Bitmap bitmap = Bitmap.createBitmap((int) rect.width, (int) rect.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-rect.x, -rect.y);
        draw(canvas);
        return bitmap;
    }
}
