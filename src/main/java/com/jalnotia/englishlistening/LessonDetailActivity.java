package com.jalnotia.englishlistening;

public class LessonDetailActivity extends com.jalnotia.englishlistening.base.BaseActivity {
}
