/*
 * The app's player-count model (renamed by the shrinking build): one range of players for a game,
 * with a flag string that marks a non-optimal or modified range.
 */
package android.support.v4.a.a;

public final class k {

    private final int id;
    private final String gameId;
    private final int min;
    private final int max;
    private final String flag;

    public k(final int id, final String gameId, final int min, final int max, final String flag) {
        this.id = id;
        this.gameId = gameId;
        this.min = min;
        this.max = max;
        this.flag = flag;
    }

    public final int a() {
        return this.id;
    }

    public final int b() {
        return this.min;
    }

    public final int c() {
        return this.max;
    }

    public final String d() {
        return this.flag;
    }
}
