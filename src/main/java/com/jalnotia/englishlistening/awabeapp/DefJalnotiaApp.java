package com.jalnotia.englishlistening.awabeapp;

public class DefJalnotiaApp {
    public static java.util.ArrayList<AppEntry> appList;
}
