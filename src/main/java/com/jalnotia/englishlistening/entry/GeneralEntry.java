/*
 * One bean shared by topics, phrases, lessons and word bookmarks; each screen fills only the
 * fields it uses, and the rest keep Java defaults (null, 0, false). favorite and downloaded mirror
 * bookmark rows, and LessonDetailActivity refreshes them from BookMarkDB on opening. showTranslate
 * holds a per-item display state.
 */
package com.jalnotia.englishlistening.entry;

import android.content.Context;

import com.jalnotia.englishlistening.common.Util;

import java.io.Serializable;

/**
 * A topic, phrase, lesson or word bookmark; it travels in Intents, so it stays Serializable.
 */
public class GeneralEntry implements Serializable {
    /**
     * Names on-disk audio: a lesson's mp3 is its id plus the mp3 suffix, and a topic's clips
     * unpack into a folder named by its id.
     */
    private int id;
    private int idTopic;
    private String title;
    private String description;
    private String transcript;
    private String translate;
    private String person;
    private String pinyin;
    private String mp3;
    /**
     * A drawable resource name resolved by getImageUrl(Context), unlike imageUrl, which the
     * no-argument getImageUrl returns unchanged.
     */
    private String image;
    private String imageUrl;
    /**
     * Download source for both DownloadAudioActivity and LessonDetailActivity.
     */
    private String urlAudio;
    private int star;
    private long date;
    private boolean favorite;
    /**
     * Set true only after LessonDetailActivity has stored the mp3; that screen reads it to decide
     * between playing from the cache and downloading.
     */
    private boolean downloaded;
    private boolean showTranslate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdTopic() {
        return idTopic;
    }

    public void setIdTopic(int idTopic) {
        this.idTopic = idTopic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTranscript() {
        return transcript;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrlAudio() {
        return urlAudio;
    }

    public void setUrlAudio(String urlAudio) {
        this.urlAudio = urlAudio;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isShowTranslate() {
        return showTranslate;
    }

    public void setShowTranslate(boolean showTranslate) {
        this.showTranslate = showTranslate;
    }

    /**
     * A topic icon is a drawable named by the database; the image loader reads "drawable://" ids.
     */
    public String getImageUrl(Context context) {
        return "drawable://" + Util.getImageId(context, image);
    }
}
