package com.brarivo.txcloud.popmenu;

/**
 * One entry of a popup menu: an id and its title.
 */
public class MenuItem {

    final int id;
    final String title;

    public MenuItem(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
