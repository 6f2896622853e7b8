package com.jalnotia.englishlistening.awabeapp;

public class AppEntry implements java.io.Serializable {
    public String getStrpackage() {
        return null;
    }
}
