/*
 * Lets an edit through only while the field's resulting text is an integer within [min, max]; an
 * emptied field stays allowed.
 */
package com.landaria.playwhatfree.utilities;

import android.text.InputFilter;
import android.text.Spanned;

public final class NumberRangeInputFilter implements InputFilter {

    private final int min;
    private final int max;

    public NumberRangeInputFilter(final String min, final String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public final CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        final String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.length() == 0) {
            return null;
        }
        try {
            final int value = Integer.parseInt(result);
            if (value >= this.min && value <= this.max) {
                return null;
            }
        }
        catch (NumberFormatException ex) {
        }
        // An empty replacement drops the edit.
        return "";
    }
}
