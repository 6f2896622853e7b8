package com.jalnotia.englishlistening.awabeapp;

public class JalnotiaAppActivity extends android.app.Activity {
}
