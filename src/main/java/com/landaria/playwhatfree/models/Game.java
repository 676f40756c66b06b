/*
 * The app's game model: one game-info row with the game's player counts, requirements and the
 * user's ownership.
 */
package com.landaria.playwhatfree.models;

import java.util.ArrayList;

/**
 * Built with its fixed game-info fields; player counts and requirements are filled in afterwards
 * through the add or set methods, and ownership stays null until setOwnership is called.
 */
public final class Game {

    private final String id;
    private final int gameId;
    private final String name;
    private final String type;
    private final String aliases;
    private final String description;
    private final boolean isOwnable;
    /**
     * Starts as an empty list so addNumberOfPlayers works without a prior setNumberOfPlayers;
     * getNumberOfPlayers hands out this same list, so changes made through it show here.
     */
    private ArrayList<NumberOfPlayers> numberOfPlayers = new ArrayList<NumberOfPlayers>();
    /**
     * Also starts empty and has no getter; PickRandomGameTest reads it by reflection.
     */
    private ArrayList<GameRequirement> requirements = new ArrayList<GameRequirement>();
    /**
     * Null means no ownership is attached; UserOwnershipStore.saveOwnership then saves owned as 0.
     */
    private UserOwnership ownership;

    public Game(final String id, final int gameId, final String name, final String type, final String aliases, final String description, final boolean isOwnable) {
        this.id = id;
        this.gameId = gameId;
        this.name = name;
        this.type = type;
        this.aliases = aliases;
        this.description = description;
        this.isOwnable = isOwnable;
    }

    public final int getGameId() {
        return this.gameId;
    }

    public final String getName() {
        return this.name;
    }

    public final String getType() {
        return this.type;
    }

    public final String getAliases() {
        return this.aliases;
    }

    public final String getDescription() {
        return this.description;
    }

    public final boolean isOwnable() {
        return this.isOwnable;
    }

    public final ArrayList<NumberOfPlayers> getNumberOfPlayers() {
        return this.numberOfPlayers;
    }

    public final UserOwnership getOwnership() {
        return this.ownership;
    }

    /**
     * The list passed in is stored itself, not copied, so later adds go into the caller's list.
     */
    public final void setNumberOfPlayers(final ArrayList<NumberOfPlayers> numberOfPlayers) {
        this.numberOfPlayers = numberOfPlayers;
    }

    public final void setRequirements(final ArrayList<GameRequirement> requirements) {
        this.requirements = requirements;
    }

    public final void addNumberOfPlayers(final NumberOfPlayers numberOfPlayers) {
        this.numberOfPlayers.add(numberOfPlayers);
    }

    public final void addRequirement(final GameRequirement requirement) {
        this.requirements.add(requirement);
    }

    public final void setOwnership(final UserOwnership ownership) {
        this.ownership = ownership;
    }
}
