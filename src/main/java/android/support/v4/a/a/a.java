/*
 * The app's game-details item (renamed by the shrinking build): one section of a game's details
 * page; the name is the section's html id.
 */
package android.support.v4.a.a;

public final class a {

    private int id;
    private String name;
    private String heading;
    private String content;
    private int sortId;

    public final void a(final int id) {
        this.id = id;
    }

    public final void a(final String name) {
        this.name = name;
    }

    public final void b(final String heading) {
        this.heading = heading;
    }

    public final void c(final String content) {
        this.content = content;
    }

    public final void b(final int sortId) {
        this.sortId = sortId;
    }

    public final String a() {
        return this.name;
    }

    public final String b() {
        return this.heading;
    }

    public final String c() {
        return this.content;
    }
}
