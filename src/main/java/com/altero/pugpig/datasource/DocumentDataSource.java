package com.altero.pugpig.datasource;

/**
 * The pages of a document, handed in by the library's caller.
 */
public interface DocumentDataSource
{
    int numberOfPages();
}
