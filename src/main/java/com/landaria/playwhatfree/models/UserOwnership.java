/*
 * The app's ownership model: the user's ownership row of a game.
 */
package com.landaria.playwhatfree.models;

public final class UserOwnership {

    private int id;
    private String gameId;
    private boolean owned;
    private boolean available;
    private boolean wanted;

    /**
     * Leaves id at 0, gameId null and all three flags false.
     */
    public UserOwnership() {
    }

    public UserOwnership(final int id, final String gameId, final boolean owned, final boolean available, final boolean wanted) {
        this.id = id;
        this.gameId = gameId;
        this.owned = owned;
        this.available = available;
        this.wanted = wanted;
    }

    public final boolean isOwned() {
        return this.owned;
    }

    /**
     * Changes only the owned flag; UserOwnershipStore writes just this flag, reading it through
     * isOwned.
     */
    public final void setOwned(final boolean owned) {
        this.owned = owned;
    }
}
