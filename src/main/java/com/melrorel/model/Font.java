/*
 * Pairs a display name with a font file path, both fixed at construction.
 */
package com.melrorel.model;

public class Font {
    private String _name;
    private String _file;

    public Font(String name, String file) {
        _name = name;
        _file = file;
    }

    public String getName() {
        return _name;
    }

    public String getFile() {
        return _file;
    }
}
