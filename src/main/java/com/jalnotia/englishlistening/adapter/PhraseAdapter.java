/*
 * Shows the lines of a conversation. Each row holds the speaker, a pinyin line, the title text and
 * its translation, with the row at indexCurrent drawn red along with its speak button. Tapping the
 * speak button or the row either passes the position to the OnClickConversation callback or, when
 * none is given, plays that entry's cached mp3 with the adapter's own MediaPlayer. A translate
 * icon, shown only when the entry allows it, sends the title to Util.translate.
 */
package com.jalnotia.englishlistening.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.common.Util;
import com.jalnotia.englishlistening.entry.GeneralEntry;
import com.jalnotia.englishlistening.interfaceobject.OnClickConversation;
import com.jalnotia.koreanlistening.R;

import eaglecs.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class PhraseAdapter extends BaseAdapter {
    public Resources res;
    ArrayList<GeneralEntry> entries = new ArrayList<>();
    /**
     * Index of the row drawn red; -1 draws none, since positions start at 0.
     */
    int indexCurrent = -1;
    Context mContext;
    /**
     * Player reused by playSounds across taps; it is null until the first play and again after a
     * failed one.
     */
    MediaPlayer mp;
    /**
     * Optional; when null, taps make the adapter play the audio itself.
     */
    OnClickConversation onClickConversation;

    public PhraseAdapter(Context context, int resource, ArrayList<GeneralEntry> conversations, OnClickConversation onClickConversation) {
        super();
        this.mContext = context;
        this.entries = conversations;
        this.lstfilter = conversations;
        this.onClickConversation = onClickConversation;
    }

    public ArrayList<GeneralEntry> getEntries() {
        return this.entries;
    }

    public ArrayList<GeneralEntry> getData() {
        return this.entries;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged to redraw.
     */
    public void setData(ArrayList<GeneralEntry> conversations) {
        this.entries = conversations;
    }

    /**
     * Set by the caller before a redraw, since getView reads it on each bind.
     */
    public void setIndexCurrent(int indexCurrent) {
        this.indexCurrent = indexCurrent;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return entries.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        // A new row looks up its views once into a ViewHolder tag, and recycled rows read the tag
        // back. Every view state below is therefore set on each bind.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.item_phrase, null);
            // configure view holder
            viewHolder = new ViewHolder();
            viewHolder.tvkorean = rowView.findViewById(R.id.tvkorean);
            viewHolder.tvperson = rowView.findViewById(R.id.tvperson);
            viewHolder.tvtranslate = rowView.findViewById(R.id.tvtranslate);
            viewHolder.tvyinpin = rowView.findViewById(R.id.tvyinpin);
            viewHolder.img = rowView.findViewById(R.id.img_sound);
            viewHolder.imgTranslate = rowView.findViewById(R.id.img_translate);
            viewHolder.icspeak = rowView.findViewById(R.id.ic_speak);
            viewHolder.lnItemPhrase = rowView.findViewById(R.id.ln_item_phrase);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // fill data
        final GeneralEntry entry = (GeneralEntry) getItem(position);
        viewHolder.tvperson.setText(entry.getPerson());
        viewHolder.tvyinpin.setText(entry.getPinyin());
        viewHolder.tvkorean.setText(entry.getTitle());
        viewHolder.tvtranslate.setText(entry.getTranslate());
        if (entry.isShowTranslate()) {
            viewHolder.imgTranslate.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgTranslate.setVisibility(View.GONE);
        }
        // The title and the speak button change colour together, so the playing line stands out in
        // both.
        if (position == indexCurrent) {
            viewHolder.tvkorean.setTextColor(mContext.getResources().getColor(R.color.red_500_color));
            viewHolder.icspeak.setColor(mContext.getResources().getColor(R.color.red_500_color));
        } else {
            viewHolder.tvkorean.setTextColor(mContext.getResources().getColor(com.eaglecs.library.R.color.main_jalnotia));
            viewHolder.icspeak.setColor(mContext.getResources().getColor(com.eaglecs.library.R.color.main_jalnotia));
        }
        viewHolder.icspeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The speak button and the whole row share one rule: a callback, when present,
                // takes the position and the adapter plays nothing.
                if (onClickConversation != null) {
                    onClickConversation.playSoundConversation(position);
                } else {
                    playSounds(entries.get(position));
                }
            }
        });
        viewHolder.lnItemPhrase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickConversation != null) {
                    onClickConversation.playSoundConversation(position);
                } else {
                    playSounds(entries.get(position));
                }
            }
        });

        viewHolder.imgTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the entry captured when the row was bound, not a lookup at tap time.
                Util.translate((Activity) mContext, entry.getTitle(), Def.LANG_CODE_LEARNING);
            }
        });
        return rowView;
    }

    /**
     * Reuses one player, and reset returns it to the idle state so a new source can be set.
     * Returns false on any exception and releases the player, so the next call creates a fresh one.
     */
    protected boolean playSounds(GeneralEntry entry) {
        boolean playComplete = true;
        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            //get cache of App
            String nameFile = entry.getMp3();
            // Looks up the cached audio file. For example, topic 5 and mp3 "a.mp3" give
            // jalnotia.koreanlistening/mp3/5/a.mp3 under the app cache.
            File myFile = UtilStorage.getCacheFile(mContext, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_MP3_FOLDER + File.separator + entry.getIdTopic(), nameFile);
            // When no cached file is found no source is set, so prepare fails and the catch path
            // returns false.
            if (myFile != null) {
                //get FileInputStream
                FileInputStream fis = new FileInputStream(myFile);
                // The finally block closes the stream whether or not setDataSource throws.
                try {
                    mp.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
            }
            // prepare is synchronous, so the calling thread, here the UI thread from a tap, waits
            // until the file is ready.
            mp.prepare();
            mp.setVolume(1, 1);
            mp.setLooping(false);
            mp.start();
        } catch (Exception e) {
            mp.release();
            mp = null;
            playComplete = false;
        }
        return playComplete;
    }

    static class ViewHolder {
        TextView tvkorean;
        TextView tvperson;
        TextView tvtranslate;
        TextView tvyinpin;
        ImageView img, imgTranslate;
        CircleButton icspeak;
        LinearLayout lnItemPhrase;
    }

    private ArrayList<GeneralEntry> lstfilter;
}
