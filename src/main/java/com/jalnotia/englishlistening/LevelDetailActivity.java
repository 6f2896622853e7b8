/*
 * Shows the phrases of one topic within a level and plays their audio clips in sequence. onCreate
 * reads the level and topic position from the intent, then getCategoryListData loads the level's
 * topics and calls getCategoryDetailData. That loads the chosen topic's phrases into one
 * PhraseAdapter shared by the list and the grid, and calls downloadAudio, which starts play-all
 * when the first clip is cached or opens a download screen. Play-all is driven by
 * isPlayingAllSound and indexCurrentEntry: each clip's completion schedules the next one on
 * handlerDelay, and the stored replay and auto-next preferences decide what follows the last clip.
 * One MediaPlayer field serves every playback and is released on finish and on destroy.
 */
package com.jalnotia.englishlistening;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.englishlistening.adapter.PhraseAdapter;
import com.jalnotia.englishlistening.base.BaseActivity;
import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.common.DefMessage;
import com.jalnotia.englishlistening.common.Util;
import com.jalnotia.englishlistening.controller.ServerDataController;
import com.jalnotia.englishlistening.entry.GeneralEntry;
import com.jalnotia.englishlistening.interfaceobject.OnClickConversation;
import com.eaglecs.library.R;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;
import eaglecs.lib.common.UtilMyToast;
import eaglecs.lib.common.UtilStorage;
import eaglecs.lib.common.WebserviceMess;
import com.jalnotia.englishlistening.controller.ReferenceControl;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class LevelDetailActivity extends BaseActivity implements OnClickConversation {

    /**
     * Player shared by play-all and single-phrase playback; it is set to null after a failed play,
     * on finish and on destroy, and recreated by the next play call.
     */
    MediaPlayer mp;
    ImageView imgPlayAllSound, imgRepeat, imgAutoNext;
    TextView tvTitle;
    ProgressBar progressBar;
    GridView gridView;
    /**
     * Index into lstSpeak of the clip playing or highlighted; -1 means none, which makes
     * setProgress show 0.
     */
    int indexCurrentEntry = -1;

    /**
     * True while play-all runs; the completion listener and the delayed advance both read it, so
     * clearing it stops the sequence after the current clip.
     */
    boolean isPlayingAllSound = false;

    PhraseAdapter adapter;
    ListView listView;
    ArrayList<GeneralEntry> categoryList = new ArrayList<>();

    /**
     * Both come from the intent; categoryPos indexes categoryList and wraps around on next and
     * previous.
     */
    int level = 1,
            categoryPos = 0;

    /**
     * Phrases of the current topic, replaced only when a detail load returns at least one entry.
     */
    ArrayList<GeneralEntry> lstSpeak;
    /**
     * Holds the pending delayed advance to the next clip; removing its callbacks cancels that
     * advance.
     */
    Handler handlerDelay;
    /**
     * Set after opening the download screen so that onResume starts playback when the user
     * returns.
     */
    boolean isDownloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(LevelDetailActivity.this);

        UtilFunction.changeSystemStatusBarColorId(R.color.main_jalnotia, LevelDetailActivity.this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(com.jalnotia.koreanlistening.R.layout.activity_level_detail);
        level = getIntent().getIntExtra(DefMessage.EXTRA_CONVERSATION_CATEGORY_LEVEL, 1);
        categoryPos = getIntent().getIntExtra(DefMessage.EXTRA_CONVERSATION_CATEGORY_POSITION, 0);

        tvTitle = (TextView) findViewById(com.jalnotia.koreanlistening.R.id.tv_title);
        imgPlayAllSound = (ImageView) findViewById(com.jalnotia.koreanlistening.R.id.img_play);
        imgRepeat = (ImageView) findViewById(com.jalnotia.koreanlistening.R.id.img_repeat);
        imgAutoNext = (ImageView) findViewById(com.jalnotia.koreanlistening.R.id.img_auto_next);
        progressBar = (ProgressBar) findViewById(com.jalnotia.koreanlistening.R.id.progressVoice);
        listView = (ListView) findViewById(com.jalnotia.koreanlistening.R.id.listtopic);
        gridView = (GridView) findViewById(com.jalnotia.koreanlistening.R.id.gridview_topic);

        findViewById(com.jalnotia.koreanlistening.R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.translate(LevelDetailActivity.this, tvTitle.getText().toString(), Def.LANG_CODE_LEARNING);

            }
        });
        findViewById(com.jalnotia.koreanlistening.R.id.img_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });
        findViewById(com.jalnotia.koreanlistening.R.id.img_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending advance is cancelled and play state reset before switching topics,
                // so a delayed callback does not step through the new topic with the old index.
                if (handlerDelay != null)
                    handlerDelay.removeCallbacksAndMessages(null);

                isPlayingAllSound = false;
                indexCurrentEntry = -1;
                setProgress();
                if (categoryList == null || categoryList.isEmpty())
                    return;
                // Steps back one topic, wrapping to the last; with 5 topics, position 0 becomes 4.
                categoryPos--;
                if (categoryPos < 0)
                    categoryPos = categoryList.size() - 1;

                tvTitle.setText(categoryList.get(categoryPos).getTitle());
                getCategoryDetailData();
            }
        });

        imgRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored replay preference, then reads it back to pick the icon and
                // message.
                ReferenceControl.setReplay(LevelDetailActivity.this, !ReferenceControl.isReplay(LevelDetailActivity.this));
                if (ReferenceControl.isReplay(LevelDetailActivity.this)) {
                    imgRepeat.setImageResource(com.jalnotia.koreanlistening.R.drawable.icon_repeat);
                    Toast.makeText(LevelDetailActivity.this, "Replay", Toast.LENGTH_LONG).show();
                } else {
                    imgRepeat.setImageResource(com.jalnotia.koreanlistening.R.drawable.icon_no_repeat);
                    Toast.makeText(LevelDetailActivity.this, "No Replay", Toast.LENGTH_LONG).show();
                }

            }
        });
        imgAutoNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored auto-next preference and shows its new state the same way.
                ReferenceControl.setAutoNext(LevelDetailActivity.this, !ReferenceControl.isAutoNext(LevelDetailActivity.this));
                if (ReferenceControl.isAutoNext(LevelDetailActivity.this)) {
                    imgAutoNext.setImageResource(com.jalnotia.koreanlistening.R.drawable.icon_auto_next);
                    Toast.makeText(LevelDetailActivity.this, "Auto Next", Toast.LENGTH_LONG).show();
                } else {
                    imgAutoNext.setImageResource(com.jalnotia.koreanlistening.R.drawable.icon_no_auto_next);
                    Toast.makeText(LevelDetailActivity.this, "No Auto Next", Toast.LENGTH_LONG).show();
                }

            }
        });

        findViewById(com.jalnotia.koreanlistening.R.id.img_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPlay();
            }
        });
        // The icons start out matching the stored preferences.
        if (ReferenceControl.isAutoNext(LevelDetailActivity.this))
            imgAutoNext.setImageResource(com.jalnotia.koreanlistening.R.drawable.icon_auto_next);
        else
            imgAutoNext.setImageResource(com.jalnotia.koreanlistening.R.drawable.icon_no_auto_next);

        if (ReferenceControl.isReplay(LevelDetailActivity.this))
            imgRepeat.setImageResource(com.jalnotia.koreanlistening.R.drawable.icon_repeat);
        else
            imgRepeat.setImageResource(com.jalnotia.koreanlistening.R.drawable.icon_no_repeat);

        // Loading topics starts the chain that loads phrases and may start playback.
        getCategoryListData();
        initAds(!UtilFunction.isLandScape(LevelDetailActivity.this));
    }

    /**
     * Toggles play-all. It does nothing when no phrases are loaded or when the first phrase's clip
     * is not found in the current topic's cache folder. Starting resumes from indexCurrentEntry,
     * or from the first clip when that is -1; pausing cancels the pending advance and stops the
     * player.
     */
    private void onClickPlay() {
        if (lstSpeak == null || lstSpeak.isEmpty()) {
            return;
        }
        File f = UtilStorage.getCacheFile(LevelDetailActivity.this, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_MP3_FOLDER + File.separator + categoryList.get(categoryPos).getId(), lstSpeak.get(0).getMp3());
        if (f == null) {
            return;
        }
        // XOR with true flips the flag.
        isPlayingAllSound ^= true;

        if (isPlayingAllSound) {

            if (indexCurrentEntry < 0)
                indexCurrentEntry = 0;

            playAllSoundFromAsset();
            imgPlayAllSound.setImageResource(com.jalnotia.koreanlistening.R.drawable.icon_pause);
        } else {
            imgPlayAllSound.setImageResource(com.jalnotia.koreanlistening.R.drawable.icon_play);
            // A pause cancels the advance still pending from the last clip's end.
            if (handlerDelay != null)
                handlerDelay.removeCallbacksAndMessages(null);

            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
        }
    }

    /**
     * Cancels any pending advance, ends play-all, clears the highlight and progress, then moves to
     * the next topic, wrapping to 0 after the last; with 5 topics, position 4 becomes 0. Because
     * play-all is cleared here, the onClickPlay reached through downloadAudio switches it back on
     * from the first clip when that clip is cached.
     */
    private void onClickNext() {

        if (handlerDelay != null)
            handlerDelay.removeCallbacksAndMessages(null);

        isPlayingAllSound = false;
        indexCurrentEntry = -1;
        setProgress();
        if (categoryList == null || categoryList.isEmpty())
            return;
        categoryPos++;
        if (categoryPos > categoryList.size() - 1) {
            categoryPos = 0;
        }

        tvTitle.setText(categoryList.get(categoryPos).getTitle());
        getCategoryDetailData();
    }

    /**
     * Plays the clip at indexCurrentEntry once, reusing the player after reset or creating it, and
     * marks that entry in the adapter; returns false on any exception.
     */
    protected boolean playSoundFromAsset(String uriFileMp3) {

        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
            adapter.setIndexCurrent(indexCurrentEntry);
            adapter.notifyDataSetChanged();

            // Clips are looked up in the mp3 folder under a subfolder named by topic id; a null
            // result is treated as not downloaded, as in downloadAudio.
            File f = UtilStorage.getCacheFile(LevelDetailActivity.this, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_MP3_FOLDER + File.separator + categoryList.get(categoryPos).getId(), lstSpeak.get(indexCurrentEntry).getMp3());
            if (f != null) {
                // The stream is closed in finally once setDataSource has been given its
                // descriptor, so it is also closed when setDataSource throws.
                FileInputStream fis = new FileInputStream(f);
                try {
                    mp.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
            }

            mp.prepare();

            mp.setVolume(1.0f, 1.0f);
            mp.setLooping(false);

            mp.start();

        } catch (Exception e) {
            // On any failure the player is released and dropped, so the next call creates a new
            // one.
            mp.release();
            mp = null;
            return false;
        }
        return true;
    }

    /**
     * Plays the clip at indexCurrentEntry as one step of play-all and returns false at once when
     * play-all is off. The completion listener attached below decides the next step, so each
     * clip's end drives the whole sequence.
     */
    protected boolean playAllSoundFromAsset() {
        if (!isPlayingAllSound)
            return false;
        if (mp != null) {
            try {
                mp.reset();
            } catch (Exception e) {

            }
        } else {
            mp = new MediaPlayer();
        }
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
            adapter.setIndexCurrent(indexCurrentEntry);
            adapter.notifyDataSetChanged();

            File f = UtilStorage.getCacheFile(LevelDetailActivity.this, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_MP3_FOLDER + File.separator + categoryList.get(categoryPos).getId(), lstSpeak.get(indexCurrentEntry).getMp3());
            if (f != null) {
                FileInputStream fis = new FileInputStream(f);
                try {
                    mp.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
            }
            mp.prepare();
            mp.setVolume(1.0f, 1.0f);
            mp.setLooping(false);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    if (isPlayingAllSound) {
                        // After the last clip: with auto-next on, the next topic is loaded, except
                        // on the last topic with replay off, where onClickPlay toggles play-all
                        // off. With both off, the highlight returns to the first phrase and
                        // play-all is toggled off. With auto-next off and replay on, control falls
                        // through to the delayed advance, which wraps to the first clip and
                        // repeats the topic.
                        if (indexCurrentEntry == (lstSpeak.size() - 1)) {

                            if (ReferenceControl.isAutoNext(LevelDetailActivity.this)) {
                                if (categoryPos == categoryList.size() - 1) {
                                    if (!ReferenceControl.isReplay(LevelDetailActivity.this)) {
                                        if (LevelDetailActivity.this.mp != null && LevelDetailActivity.this.mp.isPlaying()) {
                                            // Stop
                                            LevelDetailActivity.this.mp.stop();
                                            LevelDetailActivity.this.mp.release();

                                        }
                                        onClickPlay();
                                    } else
                                        onClickNext();
                                } else
                                    onClickNext();
                                return;
                            } else if (!ReferenceControl.isReplay(LevelDetailActivity.this)) {
                                indexCurrentEntry = 0;
                                adapter.setIndexCurrent(indexCurrentEntry);
                                adapter.notifyDataSetChanged();
                                listView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                gridView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                if (LevelDetailActivity.this.mp != null && LevelDetailActivity.this.mp.isPlaying()) {
                                    // Stop
                                    LevelDetailActivity.this.mp.stop();
                                    LevelDetailActivity.this.mp.release();

                                }
                                progressBar.setProgress(0);
                                onClickPlay();
                                return;
                            }
                        }
                        // A new Handler replaces the field for each clip, so the cancel calls
                        // elsewhere reach the latest pending advance.
                        handlerDelay = new Handler();
                        handlerDelay.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps past the end to 0; with 4 clips, index 3 becomes 4 and
                                // then 0.
                                indexCurrentEntry++;

                                if (indexCurrentEntry > lstSpeak.size() - 1) {
                                    indexCurrentEntry = 0;
                                }
                                listView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                gridView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                // The flag is read again because it may have been cleared during
                                // the 1500 ms wait.
                                if (isPlayingAllSound)
                                    playAllSoundFromAsset();
                            }
                        }, 1500);
                    }
                }
            });
            mp.start();

            // Progress counts the clip just started.
            setProgress();
        } catch (Exception e) {
            // On failure the player is released and dropped, and play-all stops with the play icon
            // shown, so the next tap starts it again with a new player.
            mp.release();
            mp = null;
            isPlayingAllSound = false;
            imgPlayAllSound.setImageResource(com.jalnotia.koreanlistening.R.drawable.icon_play);
            return false;
        }
        return true;
    }

    /**
     * Get Category Data (ex. Transportation, Meeting new friend,... )
     */

    private void getCategoryListData() {
        // Requests the topics of level on the thread-pool executor; the Handler was created on the
        // main thread, so its callback runs there and can update views.
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_TOPIC_OF_LEVEL);
        mess.setData(level);
        new ServerDataController(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message ms) {
                WebserviceMess obj = (WebserviceMess) ms.obj;
                if (obj == null)
                    return false;

                // A null or empty list leaves the title and phrases unchanged; categoryPos from
                // the intent is then applied to the loaded list.
                categoryList = (ArrayList<GeneralEntry>) obj.getData();
                if (categoryList == null || categoryList.size() == 0)
                    return false;
                tvTitle.setText(categoryList.get(categoryPos).getTitle());
                getCategoryDetailData();
                return false;
            }
        }), mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the phrases of the topic at categoryPos. On a non-empty result it replaces lstSpeak,
     * builds a new adapter for both views and checks the audio; the views fade in even when
     * nothing is loaded, and an empty result keeps the previous topic's phrases.
     */
    private void getCategoryDetailData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_TOPIC_OF_LEVEL_DETAIL);
        mess.setData(categoryList.get(categoryPos).getId());
        new ServerDataController(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message ms) {
                UtilFunction.fadeInView(listView, 500);
                UtilFunction.fadeInView(gridView, 500);

                WebserviceMess obj = (WebserviceMess) ms.obj;
                if (obj == null)
                    return false;

                ArrayList<GeneralEntry> entries = (ArrayList<GeneralEntry>) obj.getData();
                if (entries.size() == 0)
                    return false;
                lstSpeak = entries;
                adapter = new PhraseAdapter(LevelDetailActivity.this, com.jalnotia.koreanlistening.R.layout.item_phrase, lstSpeak, LevelDetailActivity.this);
                listView.setAdapter(adapter);
                gridView.setAdapter(adapter);
                //Check The file exist in memory or not
                downloadAudio();
                return false;
            }
        }), mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The first phrase's clip stands for the whole topic: if it is cached, play-all is toggled at
     * once; if not and the device is offline, a message is shown; otherwise the download screen
     * opens with this topic's entry.
     */
    private void downloadAudio() {
        File f = UtilStorage.getCacheFile(LevelDetailActivity.this, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_MP3_FOLDER + File.separator + categoryList.get(categoryPos).getId(), lstSpeak.get(0).getMp3());
        if (f != null) {
            onClickPlay();
            return;
        }
        if (!UtilFunction.isOnline(LevelDetailActivity.this)) {
            UtilMyToast.showMessage(getString(R.string.no_internet_connect_download_audio), LevelDetailActivity.this);
            return;
        }
        Intent downloadIntent = new Intent(LevelDetailActivity.this, DownloadAudioActivity.class);
        downloadIntent.putExtra(DefMessage.EXTRA_GENERAL_ENTRY, categoryList.get(categoryPos));
        startActivity(downloadIntent);

        isDownloading = true;
    }

    /**
     * After the download screen closes, play-all is toggled once; onClickPlay returns silently if
     * the clip is still not cached. The flag is cleared either way.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isDownloading)
            onClickPlay();
        isDownloading = false;
    }

    /**
     * Play-all is cleared and the player released before closing, so no clip keeps playing and no
     * further advance starts a clip.
     */
    @Override
    public void finish() {
        isPlayingAllSound = false;
        if (mp != null) {
            mp.release();
            mp = null;
        }

        super.finish();
    }

    @Override
    public void playSounds(String uriFileMp3) {

    }

    /**
     * Called when a phrase is tapped: highlights it and plays it once. Clearing play-all and
     * showing the play icon makes the completion listener leave the sequence alone.
     */
    @Override
    public void playSoundConversation(int pos) {
        indexCurrentEntry = pos;
        setProgress();
        adapter.setIndexCurrent(indexCurrentEntry);
        adapter.notifyDataSetChanged();
        isPlayingAllSound = false;
        imgPlayAllSound.setImageResource(com.jalnotia.koreanlistening.R.drawable.icon_play);
        playSoundFromAsset(Def.SDCARD_FOLDER + File.separator + Def.SDCARD_MP3_FOLDER + File.separator + categoryList.get(categoryPos).getIdTopic() + File.separator + lstSpeak.get(pos).getMp3());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Releases the player when the activity is destroyed without finish having already released
     * it.
     */
    @Override
    protected void onDestroy() {
        if (mp != null) {
            mp.release();
            mp = null;
        }

        super.onDestroy();
    }

    /**
     * Percent of the topic reached, counting the current clip, by integer division: index 2 of 8
     * gives 3 * 100 / 8 = 37; index -1 gives 0.
     */
    private void setProgress() {
        if (lstSpeak == null || lstSpeak.isEmpty()) {
            progressBar.setProgress(0);
            return;
        }
        int viewProgress = ((indexCurrentEntry + 1) * 100) / lstSpeak.size();
        progressBar.setProgress(viewProgress);
    }

}
