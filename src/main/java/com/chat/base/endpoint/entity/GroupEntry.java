/*
 * Group name, description and icon, with null inputs stored as empty; only the name is trimmed, so
 * " Ops " becomes "Ops".
 */
package com.chat.base.endpoint.entity;

public final class GroupEntry {
    public String name;
    public String description;
    public String icon;

    public GroupEntry(String name, String description, String icon) {
        this.name = name == null ? "" : name.trim();
        this.description = description == null ? "" : description;
        this.icon = icon == null ? "" : icon;
    }
}
