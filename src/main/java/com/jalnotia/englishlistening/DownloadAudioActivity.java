package com.jalnotia.englishlistening;

public class DownloadAudioActivity extends com.jalnotia.englishlistening.base.BaseActivity {
}
