/*
 * Holds a tag's id and name; TagAdapter shows the name.
 */
package com.evrinex.gallery.assetcard;

class TagItem {
    int id;
    String name;

    TagItem(int id, String name) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
