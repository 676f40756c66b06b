/*
 * Built once when the class loads, the table maps slot 0 to label 1 (game row) and slot 1 to label
 * 2 (header row). A slot whose constant is missing keeps 0 and falls to the default case of the
 * adapter's switches.
 */
package com.landaria.playwhatfree.adapters;

import com.landaria.playwhatfree.query.SearchResultType;

// Maps a result type value (1-based) to its switch label.
final class SearchResultTypeMap
{
    static final int[] indices;

    static
    {
        SearchResultType.values();
        indices = new int[2];

        try
        {
            int game = SearchResultType.GAME;
            indices[0] = 1;
        }
        catch(NoSuchFieldError e)
        {
        }

        try
        {
            int header = SearchResultType.HEADER;
            indices[1] = 2;
        }
        catch(NoSuchFieldError e)
        {
        }
    }
}
