/*
 * Records microphone audio into a cached 3GP file whose name comes from a phrase, and plays that
 * file back. The constructor marks the phrase as recorded when that file already exists. start()
 * builds and starts a MediaRecorder, stop() stops it and sets the recorded flag, and release()
 * frees both the recorder and the playback player. The playback methods lock on the instance so
 * that starting, stopping and releasing the player do not interleave.
 */
package com.jalnotia.englishlistening.object;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.jalnotia.englishlistening.common.Def;

import eaglecs.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

public class Recorder {

	private MediaRecorder mRecorder = null;
	boolean isRecording = false;
	boolean isRecorded = false;
	String name;
	Context context;
	private MediaPlayer mp3Sound;

	public Recorder(Context context, String name) {
		this.context = context;
		this.name = name;
		// The phrase counts as already recorded when a cache file with its derived name exists
		// from an earlier session.
		if (UtilStorage.getCacheFile(context, Def.SDCARD_FOLDER
				+ File.separator + Def.SDCARD_RECORD_FOLDER_NAME, getFileName()) != null) {
			isRecorded = true;
		} else {
			isRecorded = false;
		}
	}

	public boolean isRecording() {
		return isRecording;
	}

	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}

	public boolean isRecorded() {
		return isRecorded;
	}

	public void setRecorded(boolean isRecorded) {
		this.isRecorded = isRecorded;
	}

	public void start() {
		if (mRecorder == null) {
			// A recorder is built only when none is held, so while one exists repeated calls do
			// nothing.
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// The output path must be set before prepare(), so the cache file is created first.
			File fileAudio = UtilStorage.createCacheFile(context, 1048576L,
					Def.SDCARD_FOLDER, Def.SDCARD_RECORD_FOLDER_NAME,
					getFileName(), false);
			if (fileAudio == null) {
				// Released and dropped, so that a later start() tries again.
				mRecorder.release();
				mRecorder = null;
				return;
			}

			mRecorder.setOutputFile(fileAudio.getAbsolutePath());
			try {
				mRecorder.prepare();
				mRecorder.start();
				setRecording(true);
			} catch (Exception e) {
				// The recorder is released and dropped on failure so that a later start() builds a
				// new one and tries again.
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				// MediaRecorder.stop() throws when no valid audio was captured, for example when
				// it is called right after start(); that failure is ignored and the flags below
				// are still set.
				mRecorder.stop();
			} catch (Exception ex) {
			}
		}

		setRecording(false);
		setRecorded(true);
	}

	public double getAmplitude() {
		// getMaxAmplitude() gives the peak since the previous call, so polling it yields one level
		// per interval; 0 is returned when no recorder is held.
		if (mRecorder != null)
			return mRecorder.getMaxAmplitude();
		else
			return 0;

	}

	private String getFileName() {
		// Removes question marks, apostrophes, dots, commas and exclamation marks, then maps
		// spaces, hyphens and slashes to underscores, e.g. "What's up?" becomes "whats_up".
		String nameFile = name.trim().toLowerCase(Locale.getDefault())
				.replace("?", "").replace("'", "").trim().replace(".", "")
				.trim().trim().replace(",", "").trim().trim()
				.replace("!", "").trim();
		if (nameFile.contains(" ")) {
			nameFile = nameFile.replace(" ", "_");
		}
		if (nameFile.contains("-")) {
			nameFile = nameFile.replace("-", "_");
		}
		if (nameFile.contains("/")) {
			nameFile = nameFile.replace("/", "_");
		}
		return nameFile ;
	}

	/**
	 * A playing clip is stopped; the player is then released in every case and the reference
	 * cleared.
	 */
	public void stopPlayRecorded() {
		synchronized (this) {
			try {
				if (mp3Sound != null) {
					if (mp3Sound.isPlaying()) {
						mp3Sound.stop();
					}
					mp3Sound.release();
				}
			} catch (Exception e) {

			}
			mp3Sound = null;
		}
	}

	public int playSoundRecorded() {
		synchronized (this) {
			try {
				if (mp3Sound != null) {
					// An existing player is reset to its idle state so that a new data source can
					// be set on it.
					mp3Sound.reset();
				} else {
					mp3Sound = new MediaPlayer();
				}
				File file = UtilStorage.getCacheFile(context,
						Def.SDCARD_FOLDER + File.separator + Def.SDCARD_RECORD_FOLDER_NAME,
						getFileName());
				if (file != null) {
					FileInputStream fis = new FileInputStream(file);
					try {
						mp3Sound.setDataSource(fis.getFD());
					} finally {
						// MediaPlayer allows the descriptor to be closed once setDataSource
						// returns.
						fis.close();
					}
					mp3Sound.prepare();
					mp3Sound.start();
				}
			} catch (Exception e) {
				mp3Sound.release();
				mp3Sound = null;
			}
		}
		// Returns the clip duration in milliseconds, or 0 when the player was dropped after a
		// failure.
		if (mp3Sound != null)
			return mp3Sound.getDuration();
		else
			return 0;
	}

	public void release() {
		synchronized (this) {
			if (mp3Sound != null) {
				try {
					mp3Sound.release();
				} catch (Exception exc) {
					// can ignore
				}
				mp3Sound = null;
			}
		}
		if (mRecorder != null) {
			try {
				// Releasing the recorder frees the microphone; errors are ignored and the
				// reference is cleared regardless.
				mRecorder.release();
			} catch (Exception e) {

			}
			mRecorder = null;
		}

	}

}
