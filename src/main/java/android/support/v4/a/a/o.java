/*
 * The app's game-requirement model (renamed by the shrinking build): one thing a game needs.
 */
package android.support.v4.a.a;

public final class o {

    private final int id;
    private final String gameId;
    private final String requirement;
    private final String category;
    private final String quantity;

    public o(final int id, final String gameId, final String requirement, final String category, final String quantity) {
        this.id = id;
        this.gameId = gameId;
        this.requirement = requirement;
        this.category = category;
        this.quantity = quantity;
    }

    public final int a() {
        return this.id;
    }
}
