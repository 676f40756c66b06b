/*
 * The app's text-span model: a range of text, start inclusive and end exclusive, to show in the
 * style its marker names.
 */
package com.landaria.playwhatfree.models;

public final class TextSpan {

    private String marker;
    private int start;
    private int end;

    public final void setMarker(final String marker) {
        this.marker = marker;
    }

    public final void setStart(final int start) {
        this.start = start;
    }

    public final void setEnd(final int end) {
        this.end = end;
    }

    public final String getMarker() {
        return this.marker;
    }

    public final int getStart() {
        return this.start;
    }

    public final int getEnd() {
        return this.end;
    }
}
