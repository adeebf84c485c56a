package com.altero.pugpig.net;

/**
 * An edition, handed in by the library's caller.
 */
public interface Document
{
    String uuid();

    /** The category with the given scheme, or null. */
    String categoryWithScheme(String scheme);
}
