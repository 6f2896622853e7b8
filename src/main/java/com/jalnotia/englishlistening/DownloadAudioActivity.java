/*
 * Fetches one topic's audio archive with Fast Android Networking, shows the percentage while it
 * downloads, then expands it on a background thread. onCreate reads the entry, picks a temp
 * folder, creates a unique zip file and starts the download. The completion callback hands over to
 * unzip(), which picks the mp3 folder, unzips, deletes the zip and then either finishes or reports
 * failure on the main thread. Each failure the code checks for goes through showFailAndFinish, so
 * the screen closes after every checked error.
 */
package com.jalnotia.englishlistening;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.common.DefMessage;
import com.jalnotia.englishlistening.common.UnZipTask;
import com.jalnotia.englishlistening.entry.GeneralEntry;
import com.jalnotia.koreanlistening.R;

import eaglecs.lib.common.UtilMyToast;
import eaglecs.lib.common.UtilStorage;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the audio zip of the topic in "EXTRA_GENERAL_ENTRY" into its own file in audio_tmp, unzips it into
 * jalnotia.koreanlistening/mp3/<topic id>/, where LevelDetailActivity looks for the clips, and finishes.
 * A plain Activity: finishing it by itself shows no ad, promotion or rating screen.
 */
public class DownloadAudioActivity extends Activity {
    ProgressBar progressBar;
    TextView tvPercent;
    GeneralEntry entry;
    /**
     * Set in onCreate before the download starts, filled by the download under its own name, then
     * read and deleted by unzip's background task; it stays null when onCreate bails out early.
     */
    File zipFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_audio);
        progressBar = (ProgressBar) findViewById(R.id.progress_download);
        tvPercent = (TextView) findViewById(R.id.tv_percent);
        entry = (GeneralEntry) getIntent().getSerializableExtra(DefMessage.EXTRA_GENERAL_ENTRY);
        ((TextView) findViewById(R.id.tv_title)).setText(entry.getTitle());

        // 5L * 1024 * 1024 is 5,242,880 bytes of required free space; null means no storage
        // location qualifies, and the screen closes with the failure toast.
        File tmpDir = UtilStorage.getStorageDirByMinFreeSpace(this,
                Def.SDCARD_FOLDER + File.separator + Def.FOLDER_AUDIO_TMP_FOLDER, 5L * 1024 * 1024, true);
        if (tmpDir == null) {
            showFailAndFinish();
            return;
        }
        try {
            // Each download has its own file: one that was backed out of keeps running beside a new one.
            zipFile = File.createTempFile("audio", Def.AUDIO_ZIP_FILENAME, tmpDir);
        } catch (IOException e) {
            showFailAndFinish();
            return;
        }
        // The download writes into tmpDir under zipFile's name, so it replaces the empty temp file
        // instead of creating another one.
        AndroidNetworking.download(entry.getUrlAudio(), tmpDir.getAbsolutePath(), zipFile.getName())
                .setTag("downloadAudio")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        // totalBytes is -1 when the server sends no length
                        if (totalBytes <= 0)
                            return;
                        // The multiplication is done in long before the division, so large files
                        // cannot overflow; for example, 2,500,000 of 5,000,000 bytes gives
                        // 250,000,000 / 5,000,000 = 50.
                        int percent = (int) (bytesDownloaded * 100 / totalBytes);
                        progressBar.setProgress(percent);
                        tvPercent.setText(percent + "%");
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        unzip();
                    }

                    @Override
                    public void onError(ANError anError) {
                        showFailAndFinish();
                    }
                });
    }

    private void unzip() {
        // The required free space is 0 because the archive already takes space on the device; the
        // folder is per topic, so topic id 7 unpacks into mp3/7.
        final File mp3Dir = UtilStorage.getStorageDirByMinFreeSpace(this, Def.SDCARD_FOLDER + File.separator
                + Def.SDCARD_MP3_FOLDER + File.separator + entry.getId(), 0, true);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Short-circuit: a null mp3Dir skips the unzip entirely and counts as failure.
                boolean isSuccess = mp3Dir != null && new UnZipTask(DownloadAudioActivity.this,
                        zipFile.getAbsolutePath(), mp3Dir.getAbsolutePath()).doUnzip();
                // Runs after both success and failure, so no attempt leaves its archive behind in
                // audio_tmp.
                zipFile.delete();
                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                // onPostExecute runs on the main thread, which is where finish and the toast have
                // to be called.
                if (isSuccess)
                    finish();
                else
                    showFailAndFinish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shared exit for the missing temp folder, the temp file error, the download error and a
     * failed unzip: it shows one toast and closes the screen.
     */
    private void showFailAndFinish() {
        UtilMyToast.showMessage(getString(R.string.download_audio_failed), this);
        finish();
    }
}
