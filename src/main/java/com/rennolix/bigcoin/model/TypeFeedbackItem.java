/*
 * A read-only feedback type with a string id and a name.
 */
package com.rennolix.bigcoin.model;

public class TypeFeedbackItem {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
