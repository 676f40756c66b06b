/*
 * The app's game-requirement model: one thing a game needs.
 */
package com.landaria.playwhatfree.models;

/**
 * All five fields are final and set once in the constructor; gameId and quantity are held as text.
 */
public final class GameRequirement {

    private final int id;
    private final String gameId;
    private final String requirement;
    private final String category;
    private final String quantity;

    public GameRequirement(final int id, final String gameId, final String requirement, final String category, final String quantity) {
        this.id = id;
        this.gameId = gameId;
        this.requirement = requirement;
        this.category = category;
        this.quantity = quantity;
    }

    /**
     * PickRandomGameTest lists a game's requirements by this id, as r plus the id.
     */
    public final int getId() {
        return this.id;
    }
}
