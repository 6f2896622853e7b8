package com.jalnotia.englishlistening.translate;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.koreanlistening.R;

import eaglecs.lib.common.UtilLanguage;

/**
 * Shows a word or sentence and an online translator's page for it. Without extras (the
 * ACTION_TRANSLATE of UtilFunction.startComboTranslate) it opens the translator with empty text
 * from the learning language to the user's.
 */
public class DictionaryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        String word = getIntent().getStringExtra(Def.EXTRA_WORD_TRANSLATE);
        String from = getIntent().getStringExtra(Def.EXTRA_FROM_TRANSLATE);
        String to = getIntent().getStringExtra(Def.EXTRA_TO_TRANSLATE);
        if (word == null) word = "";
        if (from == null) from = Def.LANG_CODE_LEARNING;
        if (to == null) to = UtilLanguage.getLanguageCode(this);

        ((TextView) findViewById(R.id.tv_word)).setText(word);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview_translate);
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps the translator's links inside this screen instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.url_translate, from, to, Uri.encode(word)));
    }
}
