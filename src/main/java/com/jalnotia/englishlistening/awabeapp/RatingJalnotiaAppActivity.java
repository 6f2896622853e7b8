/*
 * A two-button prompt that reuses the promotion layout: the title is rating_title with the app
 * name as its format argument, followed by Rate and Later. Only Rate writes to ReferenceControl,
 * just before finishing; Later and the back key leave the stored flag as it was.
 */
package com.jalnotia.englishlistening.awabeapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnotia.englishlistening.controller.ReferenceControl;
import com.jalnotia.koreanlistening.R;

import eaglecs.lib.common.UtilFunction;

/**
 * Asks for a rating. "Rate" opens this app's store page and records the app as rated, so
 * BaseActivity no longer asks; "later" only closes.
 */
public class RatingJalnotiaAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jalnotia_prompt);

        ((TextView) findViewById(R.id.tv_prompt_title)).setText(getString(R.string.rating_title, getString(R.string.app_name)));
        ((TextView) findViewById(R.id.tv_prompt_message)).setText(R.string.rating_message);
        Button btnOk = (Button) findViewById(R.id.btn_prompt_ok);
        btnOk.setText(R.string.rating_rate);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPackageName is this app's own package, so the store opens on this app rather
                // than on a promoted one.
                UtilFunction.gotoAppMarket(RatingJalnotiaAppActivity.this, getPackageName());
                // Recorded as soon as the store page is opened, whether or not the user actually
                // rates there.
                ReferenceControl.setRatedApp(RatingJalnotiaAppActivity.this, true);
                finish();
            }
        });
        Button btnCancel = (Button) findViewById(R.id.btn_prompt_cancel);
        btnCancel.setText(R.string.rating_later);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
