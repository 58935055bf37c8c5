package com.melrorel.model;

/**
 * An entry of the side menu: the name is the key HomeActivity acts on, the title is what it shows.
 */
public class MenuItem {
    private String _name;
    private String _title;

    public MenuItem(String name, String title) {
        _name = name;
        _title = title;
    }

    public String getName() {
        return _name;
    }

    public String getTitle() {
        return _title;
    }
}
