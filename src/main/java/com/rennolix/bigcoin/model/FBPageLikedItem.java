/*
 * Describes one liked page with an id, a name and a category. There are only setters, so the
 * object is built empty and filled field by field.
 */
package com.rennolix.bigcoin.model;

public class FBPageLikedItem {
    private String id;
    private String name;
    private String category;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
