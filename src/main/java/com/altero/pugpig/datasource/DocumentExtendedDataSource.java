package com.altero.pugpig.datasource;

import java.util.ArrayList;

/**
 * A data source that also knows each page's id, title and properties, handed in by the caller.
 */
public interface DocumentExtendedDataSource extends DocumentDataSource
{
    /** The values of the page's property with the given scheme, or null. */
    ArrayList propertiesForPageNumber(int pageNumber, String scheme);

    String uniqueIdForPageNumber(int pageNumber);

    String titleForPageNumber(int pageNumber);
}
