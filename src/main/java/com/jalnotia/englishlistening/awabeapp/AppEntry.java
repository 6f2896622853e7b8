package com.jalnotia.englishlistening.awabeapp;

import java.io.Serializable;

/**
 * One of the maker's apps, a row of the app-list database; it travels in Intents
 * ("EXTRA_APP_ENTRY"), so it stays Serializable.
 */
public class AppEntry implements Serializable {
    private final String name;
    private final String strpackage;
    private final String description;

    public AppEntry(String name, String strpackage, String description) {
        this.name = name;
        this.strpackage = strpackage;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getStrpackage() {
        return strpackage;
    }

    public String getDescription() {
        return description;
    }
}
