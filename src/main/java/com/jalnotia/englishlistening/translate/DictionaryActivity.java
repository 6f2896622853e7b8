package com.jalnotia.englishlistening.translate;

public class DictionaryActivity extends android.app.Activity {
}
