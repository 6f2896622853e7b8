/*
 * Drives the lesson features from HomeActivity. The old-lesson and favourites fragments are opened
 * from the side menu, and lesson detail streams and caches audio from StubServer. Transcript taps
 * open DictionaryActivity, and SearchActivity filters lessons. The media player is stubbed with
 * 18-second clips, and the main looper is stepped with idle, while waitUntil covers work on other
 * threads. openFromMenu waits for a new fragment of the requested class under the tag "fragment",
 * list waits for an adapter, and titles reads the visible rows. openAndPlay sends the row's intent
 * through a Parcel, so the lesson entry is read back as a real launch would read it.
 */
package com.jalnotia.englishlistening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.controller.ReferenceControl;
import com.jalnotia.englishlistening.database.BookMarkDB;
import com.jalnotia.englishlistening.database.ListeningDB;
import com.jalnotia.englishlistening.entry.GeneralEntry;
import com.jalnotia.englishlistening.fragment.FavoriteFragment;
import com.jalnotia.englishlistening.fragment.OldLessonFragment;
import com.jalnotia.englishlistening.translate.DictionaryActivity;
import com.jalnotia.koreanlistening.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import eaglecs.lib.common.UtilStorage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Old lessons, lesson detail with its audio, favourites and search, driven from HomeActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonTest {
    /**
     * The four lessons' titles, in list order.
     */
    private static final List<String> ALL = Arrays.asList("At the Cafe", "My Morning", "Weekend Plans", "Seasons in Korea");

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Each clip lasts 18000 ms, which leaves room for the 00:05 and 00:08 times and for the
        // play to run to its end below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(18000, 0));
        TestUtil.copyDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void oldLessonsListAllAndStarTogglesFavourites() throws Exception {
        HomeActivity home = buildActivity(HomeActivity.class).setup().get();
        View favourites = openFromMenu(home, R.id.menu_fav, FavoriteFragment.class);
        // No lesson starts as a favourite, so the empty view shows.
        TestUtil.waitUntil(() -> favourites.findViewById(R.id.ln_empty).getVisibility() == View.VISIBLE);
        ListView lessons = list(openFromMenu(home, R.id.menu_old_lesson, OldLessonFragment.class), R.id.listcategory);
        assertEquals(ALL, titles(lessons));
        lessons.getChildAt(0).findViewById(R.id.img_translate).performClick(); // the description, from Korean
        assertEquals("카페에서 음료를 주문해요.", shadowOf(home).getNextStartedActivity().getStringExtra(Def.EXTRA_WORD_TRANSLATE));

        // Starring the first lesson adds it to the favourites list opened next.
        lessons.getChildAt(0).findViewById(R.id.img_fav).performClick();
        ListView favs = list(openFromMenu(home, R.id.menu_fav, FavoriteFragment.class), R.id.list_fav);
        assertEquals(ALL.subList(0, 1), titles(favs));
        // Unstarring it inside favourites empties the list, so the reopened screen shows the empty
        // view.
        favs.getChildAt(0).findViewById(R.id.img_fav).performClick();
        View empty = openFromMenu(home, R.id.menu_fav, FavoriteFragment.class).findViewById(R.id.ln_empty);
        TestUtil.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void lessonDownloadsMarksAndPlaysAudio() throws Exception {
        HomeActivity home = buildActivity(HomeActivity.class).setup().get();
        ActivityController<LessonDetailActivity> controller = openAndPlay(home,
                list(openFromMenu(home, R.id.menu_old_lesson, OldLessonFragment.class), R.id.listcategory));
        LessonDetailActivity detail = controller.get();
        // The cached first-lesson audio has its full length, so the stream was saved whole.
        assertEquals(108460, UtilStorage.getCacheFile(detail, "jalnotia.koreanlistening/audio", "1.mp3").length());
        TextView time = detail.findViewById(R.id.tv_time_current);
        // Five seconds of looper time into the 18 s clip shows 00:05.
        idle(5000);
        TestUtil.waitUntil(() -> time.getText().toString().equals("00:05"));
        View seek = detail.findViewById(R.id.seek_audio);
        // A tap at the centre of the seek bar moves playback, and the shown time becomes 00:08.
        TestUtil.tap(seek, seek.getWidth() / 2f, seek.getHeight() / 2f);
        TestUtil.waitUntil(() -> time.getText().toString().equals("00:08"));
        detail.findViewById(R.id.img_fav).performClick();
        TestUtil.screenshot(detail, "lesson-detail");
        // Fifteen more seconds from about 8 s passes the 18 s end, so the icon returns to play.
        idle(15000);
        ImageView play = detail.findViewById(R.id.img_play);
        TestUtil.waitUntil(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.icon_play);
        // The detail screen is torn down before favourites are opened, so the star set on it must
        // already be stored.
        controller.pause().stop().destroy();

        // starred on the detail screen, marked downloaded
        ListView favs = list(openFromMenu(home, R.id.menu_fav, FavoriteFragment.class), R.id.list_fav);
        ImageView downloaded = favs.getChildAt(0).findViewById(R.id.img_downloaded);
        assertEquals(R.drawable.ic_downloaded_on, shadowOf(downloaded.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void transcriptTapTranslatesWordOrSentence_offlineAudioMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later in the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent(context, LessonDetailActivity.class).putExtra("EXTRA_LESSON_ENTRY", new ListeningDB(context).getAllLesson().get(0));
        LessonDetailActivity detail = buildActivity(LessonDetailActivity.class, intent).setup().get();
        // Offline and with no cached audio, the detail screen shows this message.
        assertEquals(context.getString(R.string.no_internet_connect_lesson_audio), ShadowToast.getTextOfLatestToast());
        // a blank transcript has nothing to look up
        GeneralEntry blank = new ListeningDB(context).getAllLesson().get(0);
        // The transcript is a single space.
        blank.setTranscript(" ");
        Activity blankDetail = buildActivity(LessonDetailActivity.class, new Intent(intent).putExtra("EXTRA_LESSON_ENTRY", blank)).setup().get();
        TestUtil.tap(blankDetail.findViewById(R.id.tv_transcript), 5, 5);
        // Tapping a blank transcript starts nothing.
        assertNull(shadowOf(blankDetail).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Idling lets queued main-thread work run before the tap.
        idle(100);
        View transcript = detail.findViewById(R.id.tv_transcript);
        // A tap near the top-left corner hits the transcript's first word, and word mode is the
        // starting setting.
        TestUtil.tap(transcript, 5, 5);
        Intent translate = shadowOf(detail).getNextStartedActivity();
        assertEquals(DictionaryActivity.class.getName(), translate.getComponent().getClassName());
        assertEquals("커피", translate.getStringExtra(Def.EXTRA_WORD_TRANSLATE));
        // With sentence mode on, the same tap sends the whole sentence instead.
        ReferenceControl.setTranslateSentence(detail, true);
        TestUtil.tap(transcript, 5, 5);
        assertEquals("커피 한 잔 주세요.", shadowOf(detail).getNextStartedActivity().getStringExtra(Def.EXTRA_WORD_TRANSLATE));
    }

    @Test
    public void searchIconFiltersByTranscriptWordAndOpensTheLessonUntilCleared() throws Exception {
        HomeActivity home = buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.img_search).performClick();
        SearchActivity search = buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView lessons = search.findViewById(R.id.listphrase);
        // All four lessons are listed before any filtering.
        TestUtil.waitUntil(() -> lessons.getAdapter() != null && lessons.getCount() == 4);
        ((EditText) search.findViewById(R.id.etsearch)).setText("따뜻한");
        TestUtil.waitUntil(() -> lessons.getCount() == 1);
        assertEquals(ALL.subList(0, 1), titles(lessons));

        // the list keeps its entries: the second open (offline) plays the cached audio, the star keeps the mark
        openAndPlay(search, lessons).pause().stop().destroy();
        shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<LessonDetailActivity> again = openAndPlay(search, lessons);
        again.get().findViewById(R.id.img_fav).performClick();
        // The favourite saved on the offline open is marked as downloaded.
        assertTrue(new BookMarkDB(search).getFavoriteLessonList().get(0).isDownloaded());
        again.pause().stop().destroy();

        // Clearing the search text brings back all four lessons.
        search.findViewById(R.id.img_delete).performClick();
        TestUtil.waitUntil(() -> lessons.getCount() == 4);
    }

    /** Taps the first row; the detail screen gets the intent through a Parcel, as from Android, and plays. */
    private static ActivityController<LessonDetailActivity> openAndPlay(Activity screen, ListView lessons) throws Exception {
        lessons.getChildAt(0).performClick();
        Parcel parcel = Parcel.obtain();
        shadowOf(screen).getNextStartedActivity().writeToParcel(parcel, 0);
        // The parcel is rewound so that createFromParcel reads from the start.
        parcel.setDataPosition(0);
        ActivityController<LessonDetailActivity> detail = buildActivity(LessonDetailActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup();
        // The screen counts as playing only once the streaming player exists, holds a media
        // player, and that player is playing.
        TestUtil.waitUntil(() -> detail.get().streamingPlayer != null && detail.get().streamingPlayer.getMediaPlayer() != null
                && detail.get().streamingPlayer.getMediaPlayer().isPlaying());
        return detail;
    }

    /** Opens the side menu with its toolbar icon, taps the item, returns the new screen's view. */
    private static View openFromMenu(HomeActivity home, int item, Class<?> screen) throws Exception {
        // The current fragment is remembered, so the wait passes only once a new one replaces it,
        // even when the same class is reopened.
        Fragment before = home.getFragmentManager().findFragmentByTag("fragment");
        TestUtil.tapMenuIcon(home);
        home.findViewById(item).performClick();
        // The one-element array lets the lambda hand back the fragment it found.
        Fragment[] now = new Fragment[1];
        TestUtil.waitUntil(() -> (now[0] = home.getFragmentManager().findFragmentByTag("fragment")) != before && screen.isInstance(now[0]));
        return now[0].getView();
    }

    private static ListView list(View screen, int id) throws Exception {
        ListView list = screen.findViewById(id);
        TestUtil.waitUntil(() -> list.getAdapter() != null);
        // Idling lets the rows be laid out, so getChildAt can return them.
        idle(100);
        return list;
    }

    private static List<String> titles(ListView list) {
        idle(100);
        List<String> titles = new ArrayList<>();
        // Only visible child rows are read, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        return titles;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
