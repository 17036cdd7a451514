/*
 * Pairs an integer id with display text and an icon drawable for one navigation drawer entry.
 */
package be.draletor.model;

import android.graphics.drawable.Drawable;

public class NavigationDrawerItem {
    public  int id;
    public  String text;

    public NavigationDrawerItem(int id, String _text, Drawable _icon) {
        super();
        this.id = id;
        this.text = _text;
        this.icon = _icon;
    }

    public Drawable icon;
}
