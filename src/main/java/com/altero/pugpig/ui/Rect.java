/*
 * A mutable float rectangle; ViewUtils and WebView cast its fields to int where they need pixels.
 */
package com.altero.pugpig.ui;

public class Rect {
    public float x;
    public float y;
    public float width;
    public float height;

    public Rect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
