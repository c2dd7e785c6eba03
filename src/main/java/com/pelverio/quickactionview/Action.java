package com.pelverio.quickactionview;

import android.graphics.drawable.Drawable;

/**
 * One choice of a QuickActionView, read from a menu item: its id, icon and title.
 */
public class Action {

    private final int id;
    private final Drawable icon;
    private final CharSequence title;

    Action(int id, Drawable icon, CharSequence title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    Drawable getIcon() {
        return icon;
    }

    CharSequence getTitle() {
        return title;
    }

    /**
     * How an action is drawn. Actions without a config of their own use a default one.
     */
    public static class Config {

        private int backgroundColor = 0xFF616161;

        public Config setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        int getBackgroundColor() {
            return backgroundColor;
        }
    }
}
