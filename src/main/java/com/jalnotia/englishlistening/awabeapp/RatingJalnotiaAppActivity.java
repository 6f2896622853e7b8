package com.jalnotia.englishlistening.awabeapp;

public class RatingJalnotiaAppActivity extends android.app.Activity {
}
