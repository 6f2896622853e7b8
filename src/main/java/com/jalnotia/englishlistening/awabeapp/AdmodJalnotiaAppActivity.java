/*
 * Shows one promoted app's name and description with Install and Close buttons; Install opens that
 * app's store page, and both buttons close the screen. The showing counter lives in
 * ReferenceControl, keyed by the package name, and is read and written once for each fresh
 * creation of the screen.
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
 * Promotes the app in "EXTRA_APP_ENTRY". Each showing is counted under its package, and
 * BaseActivity stops promoting it after two.
 */
public class AdmodJalnotiaAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jalnotia_prompt);
        // The extra must be present, because app is dereferenced on the next lines and in the
        // Install handler.
        final AppEntry app = (AppEntry) getIntent().getSerializableExtra("EXTRA_APP_ENTRY");
        if (savedInstanceState == null) // not again when the screen is made anew, as on a turn
            ReferenceControl.putIntValue(this, app.getStrpackage(), ReferenceControl.getIntValue(this, app.getStrpackage()) + 1);

        ((TextView) findViewById(R.id.tv_prompt_title)).setText(app.getName());
        ((TextView) findViewById(R.id.tv_prompt_message)).setText(app.getDescription());
        Button btnOk = (Button) findViewById(R.id.btn_prompt_ok);
        btnOk.setText(R.string.admod_install);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store page opens first, then this prompt closes so that back does not return
                // to it.
                UtilFunction.gotoAppMarket(AdmodJalnotiaAppActivity.this, app.getStrpackage());
                finish();
            }
        });
        Button btnCancel = (Button) findViewById(R.id.btn_prompt_cancel);
        btnCancel.setText(R.string.admod_close);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
