/*
 * The app's game model (renamed by the shrinking build): one game-info row with the game's
 * player counts, requirements and the user's ownership.
 */
package android.support.v4.a.a;

import android.support.v4.graphics.m;

import java.util.ArrayList;

public final class c {

    private final String id;
    private final int gameId;
    private final String name;
    private final String type;
    private final String aliases;
    private final String description;
    private final boolean isOwnable;
    private ArrayList<k> numberOfPlayers = new ArrayList<k>();
    private ArrayList<o> requirements = new ArrayList<o>();
    private m ownership;

    public c(final String id, final int gameId, final String name, final String type, final String aliases, final String description, final boolean isOwnable) {
        this.id = id;
        this.gameId = gameId;
        this.name = name;
        this.type = type;
        this.aliases = aliases;
        this.description = description;
        this.isOwnable = isOwnable;
    }

    public final int a() {
        return this.gameId;
    }

    public final String b() {
        return this.name;
    }

    public final String c() {
        return this.type;
    }

    public final String d() {
        return this.aliases;
    }

    public final String e() {
        return this.description;
    }

    public final boolean f() {
        return this.isOwnable;
    }

    public final ArrayList<k> g() {
        return this.numberOfPlayers;
    }

    public final m h() {
        return this.ownership;
    }

    public final void a(final ArrayList<k> numberOfPlayers) {
        this.numberOfPlayers = numberOfPlayers;
    }

    public final void b(final ArrayList<o> requirements) {
        this.requirements = requirements;
    }

    public final void a(final k numberOfPlayers) {
        this.numberOfPlayers.add(numberOfPlayers);
    }

    public final void a(final o requirement) {
        this.requirements.add(requirement);
    }

    public final void a(final m ownership) {
        this.ownership = ownership;
    }
}
