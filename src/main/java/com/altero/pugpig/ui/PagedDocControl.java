package com.altero.pugpig.ui;

import com.altero.pugpig.datasource.DocumentDataSource;

/**
 * The control showing a document's pages, handed in by the library's caller.
 */
public interface PagedDocControl
{
    DocumentDataSource dataSource();

    /** The current page, counted from 0. */
    int pageNumber();
}
