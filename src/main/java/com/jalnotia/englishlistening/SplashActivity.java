/*
 * Shows the splash screen, then starts the app once the storage rule is met. On create it sets up
 * ads, the status bar colour, a fade-in and the language, then calls startup. Below Android Q,
 * startup requires WRITE_EXTERNAL_STORAGE: it requests the permission, and the result callback
 * runs startup again on a grant or finishes on a denial. Once the check passes, a one-second Timer
 * posts to a main-thread Handler, which runs a ServerDataController task with the
 * check-DB-on-startup message. Any message that task sends back opens HomeActivity and closes the
 * splash.
 */
package com.jalnotia.englishlistening;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.controller.ServerDataController;
import com.jalnotia.koreanlistening.R;
import com.google.android.gms.ads.MobileAds;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;
import eaglecs.lib.common.WebserviceMess;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
    /**
     * Request code that onRequestPermissionsResult matches to recognise this activity's storage
     * request.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this,getString(com.eaglecs.library.R.string.admob_app_id));
        UtilFunction.changeSystemStatusBarColorId(com.eaglecs.library.R.color.main_jalnotia_status_bar,this);
        UtilFunction.fadein(this,R.id.lnSplash,200);
        UtilLanguage.setLanguageCode(this);
        startup();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // Reads the current permission state instead of grantResults. A grant re-enters
                // startup, which now takes the timer branch; any other outcome closes the app from
                // the splash.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startup();
                } else {
                    finish();
                }
            }
        }
    }

    private void startup() {
        // On Android Q and later the permission is never checked, so startup goes straight to the
        // timer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

        } else {
            // The Timer runs its task on its own background thread, so the task only posts to
            // handlerHomeCopy and leaves the UI work to the main thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handlerHomeCopy.sendEmptyMessage(0);
                }
            }, 1000L);
        }
    }

    /**
     * This field is built while the activity is constructed on the main thread, so it binds to the
     * main looper and homeCopy runs there.
     */
    Handler handlerHomeCopy = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message ms) {
            homeCopy();
            return false;
        }
    });

    private void homeCopy() {
        WebserviceMess messServer = new WebserviceMess();
        messServer.setMessId(Def.MESS_ID_CHECK_DB_ON_START_UP);
        // Any message this handler receives opens the home screen; the message's what and
        // arguments are ignored.
        new ServerDataController(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message ms) {
                startMainActivity();
                return false;
            }
        }), messServer).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void startMainActivity() {
        Intent intentMainActivity = new Intent(this, HomeActivity.class);
        startActivity(intentMainActivity);
        // The zoom animation is set right after startActivity so it applies to this transition;
        // finish then removes the splash from the back stack.
        overridePendingTransition(com.eaglecs.library.R.animator.zoom_enter, com.eaglecs.library.R.animator.zoom_exit);
        finish();
    }
}
