/*
 * Plain mutable holder with getters and setters and no logic; LessonDetailActivity reads progress,
 * second_progress, time and totalTime from each update on the main thread.
 */
package com.jalnotia.englishlistening.entry;

/**
 * One playback update that StreamingMediaPlayer posts: times in seconds (time_ms in ms), sizes in KB,
 * progress and second_progress in percent.
 */
public class AudioUpdateEntry {
    private int time_ms;
    private int time;
    private int totalTime;
    private int read;
    private int totalRead;
    /**
     * Fed straight into the seek bar, whose user-dragged value goes back to the player's seek; for
     * example, 25 on a 200-second clip marks 50 seconds.
     */
    private int progress;
    /**
     * Shown as the bar's secondary progress, the same slot the lesson screen uses for download
     * percent before playback.
     */
    private int second_progress;

    public int getTime_ms() {
        return time_ms;
    }

    public void setTime_ms(int time_ms) {
        this.time_ms = time_ms;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getTotalRead() {
        return totalRead;
    }

    public void setTotalRead(int totalRead) {
        this.totalRead = totalRead;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getSecond_progress() {
        return second_progress;
    }

    public void setSecond_progress(int second_progress) {
        this.second_progress = second_progress;
    }
}
