/*
 * Records a clip for a phrase under Robolectric, standing in for the microphone by writing bytes
 * to the recorder's output file. It then checks that a fresh Recorder for the same phrase finds
 * the clip, that playback reports the faked length, and that stopping after the clip ends leaves
 * the player in its END state.
 */
package com.jalnotia.englishlistening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;

import com.jalnotia.englishlistening.object.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** A clip recorded for a phrase is found again and played back. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    @Test
    public void recordedClipIsFoundAfterStop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Every data source the shadow player opens reports an 800 ms duration and no preparation
        // delay, which is why playSoundRecorded is expected to return 800 below.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(800, 0));
        Recorder recorder = new Recorder(context, "How are you?");
        recorder.start();
        // the microphone fills the file the recorder was given
        MediaRecorder mediaRecorder = ReflectionHelpers.getField(recorder, "mRecorder");
        Files.write(Paths.get(shadowOf(mediaRecorder).getOutputPath()), new byte[]{1, 2, 3});
        recorder.stop();
        // A second instance built only from the same phrase text sees the file, so the clip is
        // found from the phrase rather than from state kept in the first recorder.
        assertTrue(new Recorder(context, "How are you?").isRecorded());
        assertEquals(800, recorder.playSoundRecorded());
        // the clip plays to its end; stopping then frees its player
        MediaPlayer player = ReflectionHelpers.getField(recorder, "mp3Sound");
        // One second of main-looper time is longer than the 800 ms clip, so playback has completed
        // before stopPlayRecorded runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        recorder.stopPlayRecorded();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
