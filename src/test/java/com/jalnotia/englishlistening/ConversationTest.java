/*
 * Drives LevelDetailActivity, the conversation screen, from a topic tap through to playback.
 * DownloadAudioActivity fetches the topic's zip from StubServer, and it is unzipped into the mp3
 * cache. The screen then plays all phrases and answers the play, phrase, next and previous
 * controls. The media player is stubbed so every clip lasts one second, and the main looper is
 * stepped by hand with idleFor, so playback timing advances only when the test says. Downloads and
 * database reads run on other threads and are awaited with TestUtil.waitUntil, or by polling files
 * in awaitDownloaded. Further tests cover an offline start without cached audio, a failed
 * download, and UnZipTask refusing an entry that would land outside its destination.
 */
package com.jalnotia.englishlistening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.common.UnZipTask;
import com.jalnotia.englishlistening.common.Util;
import com.jalnotia.englishlistening.entry.GeneralEntry;
import com.jalnotia.koreanlistening.R;

import eaglecs.lib.common.UtilStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The conversation screen, its audio download (DownloadAudioActivity, UnZipTask) and its controls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // under legacy graphics the list does not lay its rows out again
public class ConversationTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // the host's part: every clip lasts one second
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        context = RuntimeEnvironment.getApplication();
        TestUtil.copyDatabase(context);
    }

    private static View phraseRow(LevelDetailActivity activity, int position) {
        // Idling 100 ms lets queued layout and colour updates run before the row is read.
        // getChildAt counts visible rows, so position is a row on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((ListView) activity.findViewById(R.id.listtopic)).getChildAt(position);
    }

    private static int phraseColor(LevelDetailActivity activity, int position) {
        // The screen colours the current phrase's text red_500, which is what the assertions
        // compare against.
        return ((TextView) phraseRow(activity, position).findViewById(R.id.tvkorean)).getCurrentTextColor();
    }

    private static ActivityController<LevelDetailActivity> openTopic(int position) throws InterruptedException {
        // The extras are passed by their literal key names: level 1, and the topic's position
        // within that level.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelDetailActivity.class)
                .putExtra("EXTRA_CONVERSATION_CATEGORY_LEVEL", 1).putExtra("EXTRA_CONVERSATION_CATEGORY_POSITION", position);
        ActivityController<LevelDetailActivity> level = Robolectric.buildActivity(LevelDetailActivity.class, intent).setup();
        // The adapter is set only after the topic's phrases have been loaded off the main thread.
        TestUtil.waitUntil(() -> level.get().adapter != null);
        return level;
    }

    @Test
    public void tappedTopicDownloadsItsAudioThenPlaysAllPhrases() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView topics = home.findViewById(R.id.listcategory);
        TestUtil.waitUntil(() -> topics.getChildCount() > 0);
        topics.getChildAt(0).findViewById(R.id.item_topic).performClick();
        ActivityController<LevelDetailActivity> level = Robolectric.buildActivity(LevelDetailActivity.class, TestUtil.nextStarted(home)).setup();
        LevelDetailActivity screen = level.get();
        // The topic's audio is not cached yet, so the conversation screen starts the download
        // screen as soon as it is set up.
        Intent download = TestUtil.nextStarted(screen);
        assertEquals(DownloadAudioActivity.class.getName(), download.getComponent().getClassName());

        // The conversation screen is sent to the background while the audio downloads, and it is
        // brought back after the clips are in place.
        level.pause().stop();
        DownloadAudioActivity downloading = Robolectric.buildActivity(DownloadAudioActivity.class, download).create().get();
        awaitDownloaded(1);
        // a second topic downloads before the first is unzipped, each into its own file
        DownloadAudioActivity other = Robolectric.buildActivity(DownloadAudioActivity.class, downloadIntent(2)).create().get();
        awaitDownloaded(2);
        // Each download screen finishes after its topic's audio has been handled, and only then
        // are the clips checked.
        TestUtil.waitUntil(() -> downloading.isFinishing() && other.isFinishing());
        // Topic 1 gives clips 1 to 3 and topic 2 gives clips 4 and 7, each in a folder named by
        // its topic id inside the mp3 cache.
        for (String clip : new String[]{"1/1.mp3", "1/2.mp3", "1/3.mp3", "2/4.mp3", "2/7.mp3"})
            assertNotNull(clip, UtilStorage.getCacheFile(context, "jalnotia.koreanlistening/mp3", clip));

        // Bringing the screen back to the front now finds the clips, and it starts playing all
        // phrases with the first one coloured red.
        level.restart().start().resume();
        int red = context.getColor(R.color.red_500_color);
        assertTrue(screen.isPlayingAllSound && screen.mp.isPlaying());
        assertEquals(red, phraseColor(screen, 0));
        // the clip ends, and 1.5 s later the next phrase plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(red, phraseColor(screen, 1));
        // After the step above, the second of the topic's three clips is playing and the progress
        // bar stands at 66.
        assertEquals(66, ((ProgressBar) screen.findViewById(R.id.progressVoice)).getProgress());

        // The play button stops both automatic play and the player.
        screen.findViewById(R.id.img_play).performClick();
        assertFalse(screen.isPlayingAllSound || screen.mp.isPlaying());
        // Tapping a phrase plays just that phrase and colours it red.
        phraseRow(screen, 2).performClick();
        assertTrue(screen.mp.isPlaying());
        assertEquals(red, phraseColor(screen, 2));
    }

    /** The download screen's intent for topic ID, with the audio URL that ListeningDB gives a topic. */
    private Intent downloadIntent(int id) {
        GeneralEntry topic = new GeneralEntry();
        topic.setId(id);
        topic.setUrlAudio(context.getString(R.string.url_server) + "learningkorean-audio/audio/conversation/" + id + ".zip");
        return new Intent(context, DownloadAudioActivity.class).putExtra("EXTRA_GENERAL_ENTRY", topic);
    }

    /** Waits, without running the main thread, until a file in audio_tmp holds all of topic's zip. */
    private void awaitDownloaded(int topic) throws Exception {
        // The expected length is the size of the stub zip, so a temp file of the same length means
        // that topic's download is complete.
        long size = Files.size(Paths.get("stubs/server/learningkorean-audio/audio/conversation/" + topic + ".zip"));
        File tmp = UtilStorage.getStorageDirByMinFreeSpace(context, Def.SDCARD_FOLDER + "/" + Def.FOLDER_AUDIO_TMP_FOLDER, 0, true);
        // The loop polls up to 400 times at 50 ms each, about 20 s, and then returns without
        // failing; the later waits catch a download that never finished.
        for (int i = 0; i < 400 && Arrays.stream(tmp.listFiles()).noneMatch(f -> f.length() == size); i++)
            Thread.sleep(50);
    }

    @Test
    public void nextAndPreviousTopicWrapPastATopicWithoutPhrases() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Util.getDatabaseCommunicatePath(context), null, SQLiteDatabase.OPEN_READWRITE);
        // A level-1 topic with id 10 and no phrases is written straight into the copied database
        // before the screen opens.
        db.execSQL("insert into topic (_id, title, level) values (10, '빈 주제', 1)");
        db.close();
        // Position 2 is the last of the original level-1 topics, so pressing next from it reaches
        // the inserted empty topic.
        LevelDetailActivity screen = openTopic(2).get();
        TextView title = screen.findViewById(R.id.tv_title);
        // The empty topic never changes the adapter's first id, so a rise in AsyncTask's
        // completed-task count is what shows its phrase load has finished.
        ThreadPoolExecutor loads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long loaded = loads.getCompletedTaskCount();
        screen.findViewById(R.id.img_next).performClick();
        // once the empty topic's phrases are read, the rows still shown stay playable
        TestUtil.waitUntil(() -> loads.getCompletedTaskCount() > loaded);
        assertEquals("빈 주제", title.getText().toString());
        phraseRow(screen, 0).performClick();
        screen.findViewById(R.id.img_next).performClick();
        // Pressing next from the empty topic wraps round to the first topic, whose first phrase
        // has id 1.
        TestUtil.waitUntil(() -> ((GeneralEntry) screen.adapter.getItem(0)).getId() == 1);
        assertEquals("인사", title.getText().toString());
        screen.findViewById(R.id.img_prev).performClick();
        // The first press returns to the empty topic and the second reaches the topic before it,
        // whose first phrase has id 8.
        screen.findViewById(R.id.img_prev).performClick();
        TestUtil.waitUntil(() -> ((GeneralEntry) screen.adapter.getItem(0)).getId() == 8);
        assertEquals("숫자", title.getText().toString());
    }

    @Test
    public void offlineWithoutCachedAudioShowsMessageAndOpensNothing() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LevelDetailActivity screen = openTopic(0).get();
        assertEquals(context.getString(R.string.no_internet_connect_download_audio), ShadowToast.getTextOfLatestToast());
        // No download screen may start while there is no network.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void failedDownloadShowsMessageAndFinishes() throws Exception {
        // Id 99 makes the download fail, as the toast asserted below shows.
        DownloadAudioActivity downloading = Robolectric.buildActivity(DownloadAudioActivity.class, downloadIntent(99)).setup().get();
        TestUtil.waitUntil(downloading::isFinishing);
        assertEquals(context.getString(R.string.download_audio_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unzipRefusesEntryLeavingDestination() throws Exception {
        File zip = new File(context.getCacheDir(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry name climbs one level above the destination, and the single write gives it
            // one byte of content.
            out.putNextEntry(new ZipEntry("../x"));
            out.write(1);
        }
        File dest = new File(context.getCacheDir(), "out");
        assertFalse(new UnZipTask(context, zip.getPath(), dest.getPath()).doUnzip());
        // Resolved against dest, which is the cache dir's "out" folder, the path "../x" would be
        // cacheDir/x, so that file must not exist.
        assertFalse(new File(context.getCacheDir(), "x").exists());
    }
}
