/*
 * Holds a menu entry's id, name, gif and url strings; name and url have setters only, so this
 * class cannot read them back.
 */
package com.evroren;

/**
 * One entry of the menu list.
 */
public class MenuModel {
    private String id;
    private String name;
    private String gif;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
