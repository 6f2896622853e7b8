/*
 * Covers SplashActivity's first start, which copies the database and opens HomeActivity. It also
 * checks that the copy is skipped when a database is already present. The home screen lists level
 * 1's topics, and its side menu opens, closes and switches levels. The last test checks which
 * translation ListeningDB gives for the language stored in preferences. Topics are read off the
 * main thread, so the tests wait on the adapter or on the joined titles before asserting.
 */
package com.jalnotia.englishlistening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jalnotia.englishlistening.common.Util;
import com.jalnotia.englishlistening.database.ListeningDB;
import com.jalnotia.englishlistening.entry.GeneralEntry;
import com.jalnotia.koreanlistening.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;


/** Start, home screen with the side menu, the topics of a level. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The database is copied before the screen starts, and the adapter is awaited because topics
     * load in the background.
     */
    static HomeActivity startHome(Context context) throws InterruptedException {
        TestUtil.copyDatabase(context);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView topics = home.findViewById(R.id.listcategory);
        TestUtil.waitUntil(() -> topics.getAdapter() != null);
        return home;
    }

    private static String topicTitles(HomeActivity home) {
        ListView topics = home.findViewById(R.id.listcategory);
        StringBuilder titles = new StringBuilder();
        // The titles come from the adapter rather than from views, so rows off screen count as
        // well.
        for (int i = 0; i < topics.getAdapter().getCount(); i++)
            titles.append(((GeneralEntry) topics.getAdapter().getItem(i)).getTitle()).append(' ');
        return titles.toString().trim();
    }

    @Test
    public void splashCopiesTheDatabaseAndOpensHome() throws Exception {
        // Until the splash screen has run, no database path is known.
        assertNull(Util.getDatabaseCommunicatePath(context));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), TestUtil.nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNotNull(Util.getDatabaseCommunicatePath(context));
    }

    @Test
    public void copyIsSkippedWhenTheDatabaseIsThere() throws Exception {
        TestUtil.copyDatabase(context);
        File db = new File(Util.getDatabaseCommunicatePath(context));
        // The file is overwritten with marker bytes; a second copy that replaced the file would
        // lose "kept".
        Files.write(db.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        TestUtil.copyDatabase(context);
        assertEquals("kept", new String(Files.readAllBytes(db.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void homeShowsLevelOneAndTheMenuSwitchesLevels() throws Exception {
        HomeActivity home = startHome(context);
        assertEquals("인사 가족 숫자", topicTitles(home));
        ListView topics = home.findViewById(R.id.listcategory);
        // The row is built straight from the adapter with a null convertView.
        View row = topics.getAdapter().getView(0, null, topics);
        assertEquals("Greetings", ((TextView) row.findViewById(R.id.tv_translate)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.img_translate).getVisibility());

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The icon toggles the drawer. The third tap leaves it open so the level item can be
        // clicked.
        TestUtil.tapMenuIcon(home);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        TestUtil.tapMenuIcon(home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        TestUtil.tapMenuIcon(home);

        home.findViewById(R.id.menu_level_2).performClick();
        // Choosing a level closes the drawer, and level 2's topics load in the background.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        TestUtil.waitUntil(() -> topicTitles(home).equals("음식 쇼핑 교통"));
    }

    @Test
    public void translationFallsBackToEnglishWithTheTranslateIcon() throws Exception {
        TestUtil.copyDatabase(context);
        // commit() writes the language synchronously, so the ListeningDB created next reads "vi".
        context.getSharedPreferences("eaglecs_lib_language", Context.MODE_PRIVATE).edit()
                .putString("language_code", "vi").commit();
        GeneralEntry vietnamese = new ListeningDB(context).getForLevel(1).get(0);
        assertEquals("Chào hỏi", vietnamese.getTranslate());
        // A Vietnamese translation exists, so the translate icon is not asked for.
        assertFalse(vietnamese.isShowTranslate());

        context.getSharedPreferences("eaglecs_lib_language", Context.MODE_PRIVATE).edit()
                .putString("language_code", "fr").commit();
        ArrayList<GeneralEntry> topics = new ListeningDB(context).getForLevel(1);
        // There is no French translation, so English is used and the entry asks for the translate
        // icon.
        assertEquals("Greetings", topics.get(0).getTranslate());
        assertTrue(topics.get(0).isShowTranslate());
    }
}
