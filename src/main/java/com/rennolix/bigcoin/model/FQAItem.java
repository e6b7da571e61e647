/*
 * A read-only entry with a name, a level and id_parent, all kept as strings, so level must be
 * parsed before any numeric comparison.
 */
package com.rennolix.bigcoin.model;

public class FQAItem {
    private String id_parent;
    private String level;
    private String name;

    public String getId_parent() {
        return id_parent;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }
}
