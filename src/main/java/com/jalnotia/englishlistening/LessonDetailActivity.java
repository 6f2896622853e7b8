/*
 * Shows a lesson's title, description and tap-to-translate transcript, toggles it as a favourite,
 * and plays its audio through StreamingMediaPlayer. onCreate refreshes the lesson's flags from
 * BookMarkDB and wires the views; loadAudio then either plays the cached mp3 or downloads it,
 * marks it downloaded and plays it. The player reports back through handlerAudio, which drives the
 * seek bar and time labels; user drags on the bar seek the player, and onDestroy interrupts it.
 * Before audio starts, streamingPlayer is null, so play and seek taps do nothing.
 */
package com.jalnotia.englishlistening;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.jalnotia.englishlistening.base.BaseActivity;
import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.common.DefMessage;
import com.jalnotia.englishlistening.common.Util;
import com.jalnotia.englishlistening.database.BookMarkDB;
import com.jalnotia.englishlistening.entry.AudioUpdateEntry;
import com.jalnotia.englishlistening.entry.GeneralEntry;
import com.jalnotia.englishlistening.object.StreamingMediaPlayer;
import com.jalnotia.koreanlistening.R;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;
import eaglecs.lib.common.UtilMyToast;
import eaglecs.lib.common.UtilStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One lesson (extra "EXTRA_LESSON_ENTRY"): its texts, a favourite toggle and its audio, downloaded
 * once into the cache folder audio/ and played from there.
 */
public class LessonDetailActivity extends BaseActivity {
    GeneralEntry lesson;
    ImageView imgPlay, imgFav;
    SeekBar seekBar;
    TextView tvTimeCurrent, tvTimeTotal;
    /**
     * Null until playAudio runs; onClickPlay, the seek listener and onDestroy all check for that.
     */
    StreamingMediaPlayer streamingPlayer;

    /**
     * Receives the player's messages on the main thread: PLAY_COMPLETE, or an AudioUpdateEntry.
     */
    Handler handlerAudio = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // PLAY_COMPLETE carries no AudioUpdateEntry, so it is handled before the cast below;
            // any other message is taken to carry one.
            if (msg.what == StreamingMediaPlayer.PLAY_COMPLETE) {
                imgPlay.setImageResource(R.drawable.icon_play);
                return false;
            }
            AudioUpdateEntry update = (AudioUpdateEntry) msg.obj;
            seekBar.setProgress(update.getProgress());
            seekBar.setSecondaryProgress(update.getSecond_progress());
            // Times arrive in seconds and are formatted for the labels; totalTime is rewritten on
            // every update.
            tvTimeCurrent.setText(Util.toMinuteString(update.getTime()));
            tvTimeTotal.setText(Util.toMinuteString(update.getTotalTime()));
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        UtilFunction.changeSystemStatusBarColorId(R.color.main_jalnotia_status_bar, this);
        // The hardware volume keys change the music stream, the one that playback uses, while this
        // screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_lesson_detail);
        lesson = (GeneralEntry) getIntent().getSerializableExtra(DefMessage.EXTRA_LESSON_ENTRY);
        // The carried entry's flags can be stale (SearchActivity keeps its list): take them from the bookmarks.
        new BookMarkDB(this).setLessonBookMark(new ArrayList<GeneralEntry>(Arrays.asList(lesson)));

        imgPlay = (ImageView) findViewById(R.id.img_play);
        imgFav = (ImageView) findViewById(R.id.img_fav);
        seekBar = (SeekBar) findViewById(R.id.seek_audio);
        tvTimeCurrent = (TextView) findViewById(R.id.tv_time_current);
        tvTimeTotal = (TextView) findViewById(R.id.tv_time_total);
        ((TextView) findViewById(R.id.tv_title)).setText(lesson.getTitle());
        ((TextView) findViewById(R.id.tv_description)).setText(lesson.getDescription());
        TextView tvTranscript = (TextView) findViewById(R.id.tv_transcript);
        tvTranscript.setText(lesson.getTranscript());
        // Hooks tap translation onto the transcript; whether a tap translates the whole sentence
        // depends on the setting stored by SettingFragment.
        Util.touchTranslate(this, tvTranscript, lesson.getTranscript());
        updateFavUI();

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as LessonAdapter: the row is kept, so the downloaded flag survives.
                BookMarkDB bookMark = new BookMarkDB(LessonDetailActivity.this);
                if (lesson.isFavorite()) {
                    bookMark.removeFavoriteLesson(lesson);
                    Toast.makeText(LessonDetailActivity.this, R.string.delete_remind, Toast.LENGTH_SHORT).show();
                } else {
                    // The flag is set before addLessonBookmark, so the stored row records the
                    // lesson as a favourite.
                    lesson.setFavorite(true);
                    bookMark.addLessonBookmark(lesson);
                    Toast.makeText(LessonDetailActivity.this, R.string.add_remind_sucessful, Toast.LENGTH_SHORT).show();
                }
                updateFavUI();
            }
        });
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPlay();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the progress that handlerAudio sets; without it, each
                // playback update would seek the player to where it already is.
                if (fromUser && streamingPlayer != null)
                    streamingPlayer.seek(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        loadAudio();
        initAds(true);
    }

    private void updateFavUI() {
        imgFav.setImageResource(lesson.isFavorite() ? R.drawable.ic_favorate_on : R.drawable.ic_favorate_off);
    }

    /**
     * Plays the cached audio of a lesson marked downloaded; otherwise downloads it first (online
     * only), replacing any partial file.
     */
    private void loadAudio() {
        String folder = Def.SDCARD_FOLDER + File.separator + Def.SDCARD_AUDIO_FOLDER_NAME;
        String name = lesson.getId() + Def.TYPE_MP3_NAME;
        // The downloaded flag gates the cache lookup, so a file left by an interrupted download is
        // not played; if the lookup returns null, the code falls through to a fresh download.
        File file = lesson.isDownloaded() ? UtilStorage.getCacheFile(this, folder, name) : null;
        if (file != null) {
            playAudio(file);
            return;
        }
        // Offline and not cached: only a toast appears, no player is made, and the play button
        // stays inert.
        if (!UtilFunction.isOnline(this)) {
            UtilMyToast.showMyMessage(this, getString(R.string.no_internet_connect_lesson_audio));
            return;
        }
        // 10485760L is 10 * 1024 * 1024 bytes of required free space; when no location qualifies,
        // the method returns with no message.
        final File dest = UtilStorage.createCacheFile(this, 10485760L, Def.SDCARD_FOLDER, Def.SDCARD_AUDIO_FOLDER_NAME, name, true);
        if (dest == null)
            return;
        AndroidNetworking.download(lesson.getUrlAudio(), dest.getParent(), dest.getName())
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        // Until playback starts, the secondary bar shows download progress; for
                        // example, 3,145,728 of 4,194,304 bytes gives 75.
                        if (totalBytes > 0)
                            seekBar.setSecondaryProgress((int) (bytesDownloaded * 100 / totalBytes));
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Stored before playing, so the next visit takes the cache path above
                        // instead of downloading again.
                        lesson.setDownloaded(true);
                        new BookMarkDB(LessonDetailActivity.this).addLessonBookmark(lesson);
                        // The download can complete after the user has left; a player started then
                        // would never be interrupted, because onDestroy has already run.
                        if (!isFinishing())
                            playAudio(dest);
                    }

                    @Override
                    public void onError(ANError anError) {
                        UtilMyToast.showMyMessage(LessonDetailActivity.this, getString(R.string.lesson_audio_error));
                    }
                });
    }

    private void playAudio(File file) {
        // Each call builds a new player bound to imgPlay and handlerAudio; it is the instance that
        // onDestroy interrupts.
        streamingPlayer = new StreamingMediaPlayer(this, imgPlay, handlerAudio);
        streamingPlayer.startStreaming(file.getAbsolutePath());
        streamingPlayer.testMediaBuffer();
        imgPlay.setImageResource(R.drawable.icon_pause);
    }

    private void onClickPlay() {
        // A missing player or a missing MediaPlayer both make the tap a no-op.
        MediaPlayer mp = streamingPlayer == null ? null : streamingPlayer.getMediaPlayer();
        if (mp == null)
            return;
        // Toggles between pause and resume and keeps the icon in step: a pause icon while playing,
        // a play icon while paused.
        if (mp.isPlaying()) {
            mp.pause();
            imgPlay.setImageResource(R.drawable.icon_play);
        } else {
            mp.start();
            imgPlay.setImageResource(R.drawable.icon_pause);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the player's update and buffer threads.
        if (streamingPlayer != null)
            streamingPlayer.interrupt();
        super.onDestroy();
    }
}
