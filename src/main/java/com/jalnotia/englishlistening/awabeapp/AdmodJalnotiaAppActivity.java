package com.jalnotia.englishlistening.awabeapp;

public class AdmodJalnotiaAppActivity extends android.app.Activity {
}
