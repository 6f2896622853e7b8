package com.jalnotia.englishlistening;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.englishlistening.controller.ServerDataController;
import com.jalnotia.koreanlistening.R;

import eaglecs.lib.common.WebserviceMess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for the app's background threads (AsyncTask, Timer, downloads) and saves screenshots. */
public final class TestUtil {

    /** Copies the lesson database to storage: ServerDataController message 3, as SplashActivity sends it. */
    public static void copyDatabase(Context context) throws InterruptedException {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(3);
        boolean[] done = new boolean[1];
        new ServerDataController(context, new Handler(Looper.getMainLooper(), msg -> done[0] = true), mess)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitUntil(() -> done[0]);
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Waits for the next activity that the screen starts and returns its intent. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps the toolbar's navigation icon, the one that opens and closes the side menu. */
    public static void tapMenuIcon(Activity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
    }

    /** Scrolls the view into sight as a person would, checks it lies on the screen and taps its centre there. */
    public static void fingerTap(Activity activity, View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = activity.getWindow().getDecorView();
        assertTrue("off screen", x > 0 && y > 0 && x < root.getWidth() && y < root.getHeight());
        tap(root, x, y);
    }

    /** Touches the view at (x, y) of its own and lifts the finger. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lays the screen out and saves it as target/screens/NAME.png. */
    public static void screenshot(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
