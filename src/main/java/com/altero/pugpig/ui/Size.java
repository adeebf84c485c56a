/*
 * A mutable float width and height, such as a page size.
 */
package com.altero.pugpig.ui;

public class Size {
    public float width;
    public float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
