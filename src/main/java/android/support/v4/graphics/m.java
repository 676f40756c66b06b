/*
 * The app's ownership model (renamed by the shrinking build): the user's ownership row of a game.
 */
package android.support.v4.graphics;

public final class m {

    private int id;
    private String gameId;
    private boolean owned;
    private boolean available;
    private boolean wanted;

    public m() {
    }

    public m(final int id, final String gameId, final boolean owned, final boolean available, final boolean wanted) {
        this.id = id;
        this.gameId = gameId;
        this.owned = owned;
        this.available = available;
        this.wanted = wanted;
    }

    public final boolean a() {
        return this.owned;
    }

    public final void a(final boolean owned) {
        this.owned = owned;
    }
}
