/*
 * Plays a local audio file through MediaPlayer while reporting progress to a UI Handler.
 * startStreaming() estimates the length from the file size and an assumed bit rate. It then starts
 * a thread that posts an AudioUpdateEntry about every 300 ms. testMediaBuffer() starts a second
 * thread that every 1.5 s either starts playback once enough kilobytes are counted, or swaps in a
 * player on a fresh copy of the file when playback nears the end. Both loops run until
 * interrupt(), which releases the player under the instance lock and sets the shared flag.
 */
package com.jalnotia.englishlistening.object;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.common.Util;
import com.jalnotia.englishlistening.entry.AudioUpdateEntry;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class StreamingMediaPlayer {
	/**
	 * Name of the temporary file that saveFile() copies from.
	 */
	public static final String CACHE_FILE_NAME = "cachemedia.mp3";
	private static final String TAG = "StreamingMediaPlayer";
	private static final int KB_UNIT = 1024;
	/**
	 * Index of the temporary copy made by transferBufferToMediaPlayer(), cycling through 0 to 9.
	 */
	private int counter = 0;
	/**
	 * Kilobytes counted as available; startStreaming() sets it to the whole file size in KB.
	 */
	private int totalKbRead = 0;
	private int mediaLengthInKb;
	private int mediaLengthInSeconds;
	private MediaPlayer mediaPlayer;
	private File downloadingMediaFile;
	/**
	 * Volatile because both worker threads poll it while interrupt() sets it from another thread.
	 */
	private volatile boolean isInterrupted;
	final Context context;
	String filename;
	Handler updateScreen;
	// Constructor
	public StreamingMediaPlayer(Context context, ImageView playButton,
			Handler updateScreen) {
		this.context = context;
		this.updateScreen = updateScreen;
	}

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds this object.
	 */
	private final Handler handler = new Handler();
	/**
	 * Estimated bit rate in kilobits per second, used to turn a size into a duration until
	 * postUpdateScreen() derives it from the player.
	 */
	private int BIT_RATE = 26;

	/**
	 * Estimates the media length from the local file size and starts a thread
	 * that keeps posting playback updates to the screen handler.
	 */
	public void startStreaming(final String filename) {
		this.isInterrupted = false;
		downloadingMediaFile = new File(filename);
		this.filename = filename;
		try {
			File fileExisted = new File(filename);
			if (fileExisted.exists()) {
				long totalSize = fileExisted.length();
				// Worked example: 260000 bytes gives 253 KB and 260000 / 1000 * 8 / 26 = 80
				// seconds.
				mediaLengthInKb = (int) (totalSize / KB_UNIT);
				mediaLengthInSeconds = (int) ((double) totalSize / 1000.0
						* 8.0 / BIT_RATE);
				totalKbRead = mediaLengthInKb;
			}
		} catch (Exception e) {
			return;
		}
		
		Runnable r = new Runnable() {
			public void run() {
				// Runs until interrupt(); each pass sleeps 300 ms, about three updates per second.
				while (!isInterrupted) {
					postUpdateScreen();
					UtilFunction.sleep(300);
				}
			}
		};
		new Thread(r).start();
	}

	private void postUpdateScreen() {
		if (isInterrupted)
			return;
		AudioUpdateEntry audioUpdate = new AudioUpdateEntry();
		int time_ms = 0;
		try {
			if (mediaPlayer != null) {
				time_ms = mediaPlayer.getCurrentPosition();
			}

			if (mediaPlayer != null) {
				audioUpdate.setTime_ms(time_ms);
				audioUpdate.setTime(time_ms / 1000);
				// Kilobits over seconds: a 260000-byte file with an 80000 ms duration gives 2080 /
				// 80 = 26.
				BIT_RATE = (int) (downloadingMediaFile.length() * 8 / 1000.0f / (mediaPlayer
						.getDuration() / 1000.0f));
			}
		} catch (Exception e) {
			// A player in an invalid state makes getCurrentPosition() throw, and that tick posts
			// nothing.
			return;
		}
		// The length is recomputed from the KB count: 253 KB at 26 kbps gives 259.072 * 8 / 26,
		// truncated to 79 seconds.
		mediaLengthInSeconds = (int) ((mediaLengthInKb * KB_UNIT / 1000.0f) * 8.0f / BIT_RATE);
		audioUpdate.setTotalTime(mediaLengthInSeconds);
		audioUpdate.setRead(totalKbRead);
		audioUpdate.setTotalRead(mediaLengthInKb);
		try {
			if (mediaPlayer != null) {
				// Percentage of the estimated length played, e.g. 40000 ms of 79 s gives 50.
				audioUpdate
						.setProgress((int) (time_ms / 1000.0f / mediaLengthInSeconds * 100));
			}
		} catch (Exception e) {
		}
		// Buffered share of the file, which is 100 when totalKbRead equals the file's KB count.
		audioUpdate.setSecond_progress((int) (totalKbRead * 1.0f / mediaLengthInKb * 100));
		Message msg = updateScreen.obtainMessage();
		msg.obj = audioUpdate;
		updateScreen.sendMessage(msg);
	}

	protected void saveFile(String filename) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			// The temporary cache file is copied into the audio folder under the given name;
			// nothing is copied when it is missing.
			File file = UtilStorage.getCacheFile(context, Def.SDCARD_FOLDER
					+ File.separator + Def.FOLDER_AUDIO_TMP_FOLDER, CACHE_FILE_NAME, KB_UNIT);
			File fileAudio = UtilStorage.createCacheFile(context, 10485760L,
					Def.SDCARD_FOLDER, Def.SDCARD_AUDIO_FOLDER_NAME, filename, false);
			if (file != null) {
				in = new FileInputStream(file);
				out = new FileOutputStream(fileAudio);
				IOUtils.copy(in, out);
			}
		} catch (Exception e) {

		}
		// Each stream is closed in its own try so that a failure closing one still lets the other
		// close.
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {

			}
		}
		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Test whether we need to transfer buffered data to the MediaPlayer.
	 */
	public void testMediaBuffer() {
		Runnable r = new Runnable() {
			public void run() {
				while (!isInterrupted) {
					// interrupt() waits for this pass, so it cannot release the player between the
					// check and its use, and no player is started after it.
					synchronized (StreamingMediaPlayer.this) {
						if (isInterrupted)
							break;
						if (mediaPlayer == null) {
							// Playback starts once at least MIN_BUFFER_FOR_PLAY KB are counted; a
							// failed start leaves the player null, so the next pass tries again.
							if (totalKbRead >= MIN_BUFFER_FOR_PLAY) {
								try {
									startMediaPlayer();
								} catch (Exception e) {
								}
							}
						} else if (mediaPlayer.getDuration()
								- mediaPlayer.getCurrentPosition() <= 3000) {
							transferBufferToMediaPlayer();
						}
					}
					UtilFunction.sleep(1500);
				}
			}
		};
		new Thread(r).start();
	}

	/*
	 * Creates a player on the buffered file and starts playback.
	 */
	public void startMediaPlayer() {
		try {
			// When the file is absent nothing happens and the player stays null.
			if (!downloadingMediaFile.exists())
				return;
			mediaPlayer = createMediaPlayer(downloadingMediaFile);
			mediaPlayer.setLooping(false);
			mediaPlayer.start();
			startPlayProgressUpdater();
		} catch (Exception ex) {

		}
	}

	private MediaPlayer createMediaPlayer(File mediaFile) throws IOException {
		MediaPlayer mPlayer = new MediaPlayer();
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false makes MediaPlayer call the completion listener after an error.
				return false;
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer completedPlayer) {
				// Rewinds so that a later start() plays from the beginning, then tells the screen
				// handler with PLAY_COMPLETE.
				completedPlayer.seekTo(0);
				Message msg = updateScreen.obtainMessage();
				msg.what = PLAY_COMPLETE;
				updateScreen.sendMessage(msg);
			}
		});
		FileInputStream fis = new FileInputStream(mediaFile);
		try {
			mPlayer.setDataSource(fis.getFD());
			mPlayer.prepare();
		} catch (IOException e) {
			// A player that fails to prepare is released before the exception reaches the caller;
			// the stream is closed either way.
			mPlayer.release();
			throw e;
		} finally {
			fis.close();
		}

		return mPlayer;
	}

	private void transferBufferToMediaPlayer() {
		// Wraps the counter so that copies are named with indexes 0 through 9.
		if (counter == 10) {
			counter = 0;
		}
		try {
			if (isInterrupted) {
				return;
			}
			// No swap happens when the loaded duration already lies within 2 s of the estimated
			// length.
			if (mediaPlayer.getDuration() / 1000.0f >= mediaLengthInSeconds - 2)
				return;
			boolean wasPlaying = mediaPlayer.isPlaying();
			int curPosition = mediaPlayer.getCurrentPosition();
			File tempFile = UtilStorage.createCacheFile(context, 10485760L,
					Def.SDCARD_FOLDER, Def.FOLDER_AUDIO_TMP_FOLDER,
					"playingMedia" + (counter++) + Def.TYPE_MP3_NAME, false);
			// The new player reads a copy of the file as it is at this moment.
			Util.copyFile(downloadingMediaFile, tempFile);

			mediaPlayer.pause();
			// The new player is built before the old one is released, and it resumes at the old
			// position.
			MediaPlayer oldPlayer = mediaPlayer;
			mediaPlayer = createMediaPlayer(tempFile);
			oldPlayer.release();
			mediaPlayer.seekTo(curPosition);

			// Playback resumes if it was running, or if the old position lands within 1 s of the
			// new end.
			boolean atEndOfFile = mediaPlayer.getDuration()
					- mediaPlayer.getCurrentPosition() <= 1000;
			if (wasPlaying || atEndOfFile) {

				mediaPlayer.start();
			}
			if (tempFile != null) {
				tempFile.deleteOnExit();
			}
			// Deletes the copy with the next index, e.g. after writing playingMedia3 it removes
			// playingMedia4, left from an earlier round, before that name is reused.
			File file = UtilStorage.getCacheFile(context, Def.SDCARD_FOLDER
					+ File.separator + Def.FOLDER_AUDIO_TMP_FOLDER, "playingMedia" + (counter)
					+ Def.TYPE_MP3_NAME);
			if (file != null) {
				file.delete();
			}
		} catch (Exception ex) {

		}
	}

	/*
	 * Runs the buffer transfer on the handler's thread.
	 */
	protected void fireDataFullyLoaded() {
		Runnable updater = new Runnable() {
			public void run() {
				transferBufferToMediaPlayer();
			}
		};
		// Posted to the handler so that the transfer runs on the looper thread that built this
		// object.
		handler.post(updater);
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void startPlayProgressUpdater() {
		if (isInterrupted)
			return;
		// Re-posts itself every second while the player is playing, and stops once playback halts
		// or interrupt() has been called.
		if (mediaPlayer.isPlaying()) {

			Runnable notification = new Runnable() {
				public void run() {
					startPlayProgressUpdater();
				}
			};
			handler.postDelayed(notification, 1000);
		}
	}

	public synchronized void interrupt() {
		if (mediaPlayer != null) {
			try {
				// Errors from stopping a player in an invalid state are ignored, and the reference
				// is cleared regardless.
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception e) {

			}
			mediaPlayer = null;
		}
		isInterrupted = true;
	}

	public void seek(int progress) {
		if (isInterrupted)
			return;
		if (mediaPlayer != null) {
			// Percent to milliseconds: progress 25 with an 80-second estimate gives 20000 ms; a
			// target at or beyond the player's loaded duration is ignored.
			int totalTime = (int) (mediaLengthInSeconds
					* ((progress / 100.0f)) * 1000);
			try {
				if (totalTime < mediaPlayer.getDuration()) {
					mediaPlayer.seekTo(totalTime);
				}
			} catch (Exception ex) {

			}
		}
	}
	
	public void seekToTime(int time){
		if (isInterrupted)
			return;
		if (mediaPlayer != null) {
			try {
				// time is in milliseconds; after seeking, an update is posted at once rather than
				// at the next 300 ms tick.
				if (time < mediaPlayer.getDuration()) {
					mediaPlayer.seekTo(time);
					postUpdateScreen();
				}
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Sent as msg.what to the screen handler when playback completes.
	 */
	public static final int PLAY_COMPLETE = 100;
	/**
	 * Minimum number of KB, compared with totalKbRead, before testMediaBuffer() starts playback.
	 */
	static final int MIN_BUFFER_FOR_PLAY = 80;

}
