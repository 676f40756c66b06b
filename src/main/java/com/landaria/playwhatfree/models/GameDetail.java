/*
 * The app's game-details item: one section of a game's details page; the name is the section's
 * html id.
 */
package com.landaria.playwhatfree.models;

public final class GameDetail {

    private int id;
    private String name;
    private String heading;
    private String content;
    private int sortId;

    public final void setId(final int id) {
        this.id = id;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final void setHeading(final String heading) {
        this.heading = heading;
    }

    public final void setContent(final String content) {
        this.content = content;
    }

    public final void setSortId(final int sortId) {
        this.sortId = sortId;
    }

    public final String getName() {
        return this.name;
    }

    public final String getHeading() {
        return this.heading;
    }

    public final String getContent() {
        return this.content;
    }
}
