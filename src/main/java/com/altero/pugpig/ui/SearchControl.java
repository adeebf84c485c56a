package com.altero.pugpig.ui;

/**
 * The search control, handed in by the library's caller.
 */
public interface SearchControl
{
    String searchTerm();
}
