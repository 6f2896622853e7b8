package com.jalnotia.englishlistening.awabeapp;

import java.util.ArrayList;

public class DefJalnotiaApp {
    /**
     * The maker's other apps, loaded once per process by JalnotiaAppController; null until then.
     */
    public static ArrayList<AppEntry> appList;
}
