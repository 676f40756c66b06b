/*
 * The app's player-count model: one range of players for a game, with a flag string that marks a
 * non-optimal or modified range.
 */
package com.landaria.playwhatfree.models;

public final class NumberOfPlayers {

    private final int id;
    private final String gameId;
    private final int min;
    private final int max;
    private final String flag;

    public NumberOfPlayers(final int id, final String gameId, final int min, final int max, final String flag) {
        this.id = id;
        this.gameId = gameId;
        this.min = min;
        this.max = max;
        this.flag = flag;
    }

    public final int getId() {
        return this.id;
    }

    public final int getMin() {
        return this.min;
    }

    public final int getMax() {
        return this.max;
    }

    public final String getFlag() {
        return this.flag;
    }
}
