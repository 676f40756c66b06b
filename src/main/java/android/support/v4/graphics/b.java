/*
 * The app's text-span model (renamed by the shrinking build): a range of text, start inclusive and
 * end exclusive, to show in the style its marker names.
 */
package android.support.v4.graphics;

public final class b {

    private String marker;
    private int start;
    private int end;

    public final void c(final String marker) {
        this.marker = marker;
    }

    public final void a(final int start) {
        this.start = start;
    }

    public final void b(final int end) {
        this.end = end;
    }

    public final String c() {
        return this.marker;
    }

    public final int a() {
        return this.start;
    }

    public final int b() {
        return this.end;
    }
}
