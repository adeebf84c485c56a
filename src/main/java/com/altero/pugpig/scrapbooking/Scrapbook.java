package com.altero.pugpig.scrapbooking;

/**
 * A scrapbook, handed in by the library's caller.
 */
public interface Scrapbook
{
}
