/*
 * The toolbar visibility modes; ordinal() follows this declaration order.
 */
package com.altero.pugpig.ui.toolbar;

public enum PPToolbarVisibility {
    Auto,
    AutoTop,
    Always
}
