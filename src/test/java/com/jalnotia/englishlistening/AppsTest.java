/*
 * Exercises, under Robolectric, the list of the maker's other apps that the home screen downloads,
 * the side-menu items that hand intents to other apps, and the prompts that appear when a
 * conversation screen is left. Each test starts with DefJalnotiaApp.appList cleared, StubServer
 * running and the database copied, then waits on that static list because it is filled off the
 * main thread. leaveConversation finishes a fresh LevelDetailActivity and returns whatever that
 * starts. open first checks that the intent names the expected screen, then builds it and rotates
 * it once.
 */
package com.jalnotia.englishlistening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;


import com.jalnotia.englishlistening.awabeapp.AdmodJalnotiaAppActivity;
import com.jalnotia.englishlistening.awabeapp.DefJalnotiaApp;
import com.jalnotia.englishlistening.awabeapp.JalnotiaAppActivity;
import com.jalnotia.englishlistening.awabeapp.RatingJalnotiaAppActivity;
import com.jalnotia.koreanlistening.R;

import eaglecs.lib.common.UtilStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Menu actions, the maker's other apps, what leaving a screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The static list is cleared so that each later wait on appList != null passes only after
        // this test's own load has filled it.
        DefJalnotiaApp.appList = null;
        StubServer.start();
        // HomeActivity and LevelDetailActivity both read the copied database, so it has to be in
        // place before any screen is built.
        TestUtil.copyDatabase(context);
    }

    @Test
    public void homeLoadsAppListAndAppsScreenOpensStorePage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home screen's background load has finished only once this becomes true, and the app
        // list file is stored by then.
        TestUtil.waitUntil(() -> DefJalnotiaApp.appList != null);
        DefJalnotiaApp.appList = null; // a later start, offline: the list is read from the downloaded file
        // With no active network the apps screen cannot download again, so the two rows asserted
        // below must come from what the home screen's load stored.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        JalnotiaAppActivity apps = Robolectric.buildActivity(JalnotiaAppActivity.class,
                clickMenu(home, R.id.menu_app_jalnotia)).setup().get();
        ListView list = apps.findViewById(R.id.list_app);
        // Rows are added asynchronously, so the test waits for exactly two; the first row is
        // expected to hold the Writing app.
        TestUtil.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Korean Writing", ((TextView) list.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        // Clicking position 1, the second app, starts an intent whose data is that app's store
        // page URI.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("market://details?id=com.jalnotia.koreanvocabulary", shadowOf(apps).getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingPromotesEachAppTwiceThenAsksRatingOnlineOnly() throws Exception {
        File dir = UtilStorage.getStorageDirByMinFreeSpace(context, "com.jalnotia", 0, true);
        // The stub server's app database is put where the downloaded copy is kept, in the folder
        // chosen with a minimum free space of 0. The list is then loaded from this file.
        Files.copy(Paths.get("stubs/server/apps/jalnotia_app.db"), new File(dir, "jalnotia_app_new.db").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Starting a conversation screen is what loads appList here, and the wait below depends on
        // it.
        Robolectric.buildActivity(LevelDetailActivity.class).setup();
        TestUtil.waitUntil(() -> DefJalnotiaApp.appList != null);
        // Each listed app is promoted twice, one after the other, before the rating prompt takes
        // over.
        String[] promoted = {"Korean Writing", "Korean Writing", "Korean Vocabulary", "Korean Vocabulary"};
        for (int i = 0; i < promoted.length; i++) {
            Activity promo = open(AdmodJalnotiaAppActivity.class, leaveConversation());
            assertEquals(promoted[i], ((TextView) promo.findViewById(R.id.tv_prompt_title)).getText().toString());
            // Only the first prompt is accepted; the rest are declined. Both buttons must finish
            // the prompt screen.
            promo.findViewById(i == 0 ? R.id.btn_prompt_ok : R.id.btn_prompt_cancel).performClick();
            assertTrue(promo.isFinishing());
            // Only an accepted promotion opens a store page, so this is checked on the first pass
            // alone.
            if (i == 0) assertEquals("market://details?id=com.jalnotia.koreanwriting", shadowOf(promo).getNextStartedActivity().getDataString());
        }
        for (int i = 0; i < 2; i++) { // "later" asks again next time
            Activity rating = open(RatingJalnotiaAppActivity.class, leaveConversation());
            rating.findViewById(R.id.btn_prompt_cancel).performClick();
            assertTrue(rating.isFinishing());
        }
        // Once the network is gone, leaving starts nothing: the rating prompt is asked only while
        // online.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(leaveConversation());
    }

    @Test
    public void ratingIsRecordedAndNotAskedAgain() throws Exception {
        // a download that is no database gives an empty list: nothing to promote
        File dir = UtilStorage.getStorageDirByMinFreeSpace(context, "com.jalnotia", 0, true);
        Files.write(new File(dir, "jalnotia_app_new.db").toPath(), "<html>Not found</html>".getBytes());
        Robolectric.buildActivity(LevelDetailActivity.class).setup();
        TestUtil.waitUntil(() -> DefJalnotiaApp.appList != null);
        // With an empty app list there is nothing to promote, so the first leave goes straight to
        // the rating prompt.
        Activity rating = open(RatingJalnotiaAppActivity.class, leaveConversation());
        rating.findViewById(R.id.btn_prompt_ok).performClick();
        // Accepting the rating prompt opens this app's own store page.
        assertEquals("market://details?id=com.jalnotia.koreanlistening", shadowOf(rating).getNextStartedActivity().getDataString());
        // The accepted rating is recorded, so a later leave starts no prompt at all.
        assertNull(leaveConversation());
    }

    @Test
    public void menuItemsHandTheirIntents() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent share = clickMenu(home, R.id.menu_share);
        // The share item wraps its send intent in a chooser, so the text is read from the wrapped
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(home.getString(R.string.app_des), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=com.jalnotia.koreanlistening", clickMenu(home, R.id.menu_rating).getDataString());
        assertEquals("mailto:feedback@example.com", clickMenu(home, R.id.menu_mail).getDataString());
        assertEquals("market://details?id=com.jalnotia.koreanwriting", clickMenu(home, R.id.menu_writing).getDataString());
    }

    /** Opens the side menu from the toolbar icon, taps the item with a finger and returns the intent it starts. */
    private Intent clickMenu(HomeActivity home, int itemId) throws Exception {
        TestUtil.tapMenuIcon(home);
        TestUtil.fingerTap(home, home.findViewById(itemId));
        return TestUtil.nextStarted(home);
    }

    /** Leaves a fresh conversation screen; returns what that starts, or null. */
    private Intent leaveConversation() {
        LevelDetailActivity screen = Robolectric.buildActivity(LevelDetailActivity.class).setup().get();
        shadowOf(screen).clearNextStartedActivities(); // e.g. the audio download screen
        // Finishing the screen is what triggers the leave behaviour; the intent it starts, if any,
        // is the result.
        screen.finish();
        return shadowOf(screen).getNextStartedActivity();
    }

    private Activity open(Class<? extends Activity> screen, Intent intent) {
        // Fails at once if leaving started a different screen from the one expected, before that
        // screen is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().recreate().get(); // the phone is turned once
    }
}
