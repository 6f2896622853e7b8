/*
 * Shows the topics of one level. Each row is inflated anew and shows the title, its translation
 * and a topic image through HomeActivity's shared image loader. A background drawable and a title
 * colour are picked from a ten-step cycle by row position. Tapping a row opens LevelDetailActivity
 * with the current level and the row's position. A translate icon, shown only when the entry
 * allows it, sends the title to Util.translate.
 */
package com.jalnotia.englishlistening.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotia.englishlistening.HomeActivity;
import com.jalnotia.englishlistening.LevelDetailActivity;
import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.common.DefMessage;
import com.jalnotia.englishlistening.common.Util;
import com.jalnotia.englishlistening.entry.GeneralEntry;
import com.jalnotia.koreanlistening.R;

import java.util.ArrayList;

public class TopicLevelAdapter extends BaseAdapter {
    public Resources res;
    ArrayList<GeneralEntry> entries = new ArrayList<GeneralEntry>();
    Activity mContext;
    /**
     * Level sent with each row tap. It defaults to 1 and is read when the tap happens, so setLevel
     * also changes rows already on screen.
     */
    int level = 1;

    public TopicLevelAdapter(Activity context, ArrayList<GeneralEntry> categories) {
        super();
        /********** Take passed values **********/
        this.mContext = context;
        entries = categories;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<GeneralEntry> getData() {
        return this.entries;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged to redraw.
     */
    public void setData(ArrayList<GeneralEntry> phrases) {
        this.entries = phrases;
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
        View rowView;
        GeneralEntry entry = (GeneralEntry) getItem(position);
        rowView = initContent(convertView, entry, position);
        return rowView;
    }

    /**
     * Inflates and fills a new row on every call, so each bind pays for a full inflate and view
     * lookup.
     */
    private View initContent(View convertView, final GeneralEntry entry, final int position) {
        View rowView;
        ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.item_topic_level, null);
        // configure view holder
        viewHolder = new ViewHolder();
        viewHolder.tvTitle = rowView.findViewById(R.id.txt_title);
        viewHolder.tvTrans = rowView.findViewById(R.id.tv_translate);
        viewHolder.imgCategory = rowView.findViewById(R.id.img_topic);
        viewHolder.imgTheme = rowView.findViewById(R.id.img_theme);
        viewHolder.imgTranslate = rowView.findViewById(R.id.img_translate);
        viewHolder.lnItemTopic = rowView.findViewById(R.id.item_topic);

        rowView.setTag(viewHolder);
        // fill data
        viewHolder.tvTitle.setText(entry.getTitle());
        viewHolder.tvTrans.setText(entry.getTranslate());
        // Unlike a null-checked call, this one needs HomeActivity.imageloader to be set before any
        // row is bound. The URL comes from the context-taking form of getImageUrl.
        HomeActivity.imageloader.displayImage(entry.getImageUrl(mContext), viewHolder.imgCategory);
        setThemeTopic(position, viewHolder.imgTheme);
        setTitleColor(position, viewHolder.tvTitle);
        if (entry.isShowTranslate()) {
            viewHolder.imgTranslate.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgTranslate.setVisibility(View.GONE);
        }
        viewHolder.lnItemTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LevelDetailActivity.class);
                // The detail screen gets only the level and the index in this adapter's list, not
                // the entry, so that index must match the order of the list the detail screen uses
                // for the same level.
                intent.putExtra(DefMessage.EXTRA_CONVERSATION_CATEGORY_LEVEL, level);
                intent.putExtra(DefMessage.EXTRA_CONVERSATION_CATEGORY_POSITION, position);
                mContext.startActivity(intent);
            }
        });
        viewHolder.imgTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.translate(mContext, entry.getTitle(), Def.LANG_CODE_LEARNING);
            }
        });
        return rowView;
    }

    //Set Theme Topic
    private void setThemeTopic(int pos, ImageView bgCategory) {
        // Repeats every 10 rows; for example, position 13 gives 3 and shows background_eight.
        // Drawables are not taken in the order their names suggest.
        int post = pos % 10;
        if (post == 0) {
            bgCategory.setImageResource(R.drawable.background_two);
        } else if (post == 1) {
            bgCategory.setImageResource(R.drawable.background_three);
        } else if (post == 2) {
            bgCategory.setImageResource(R.drawable.background_four);
        } else if (post == 3) {
            bgCategory.setImageResource(R.drawable.background_eight);
        } else if (post == 4) {
            bgCategory.setImageResource(R.drawable.background_six);
        } else if (post == 5) {
            bgCategory.setImageResource(R.drawable.background_seven);
        } else if (post == 6) {
            bgCategory.setImageResource(R.drawable.background_five);
        } else if (post == 7) {
            bgCategory.setImageResource(R.drawable.background_nine);
        } else if (post == 8) {
            bgCategory.setImageResource(R.drawable.background_eleven);
        } else {
            bgCategory.setImageResource(R.drawable.background_twelve);
        }
    }

    private void setTitleColor(int pos, TextView tvTitle) {
        // Uses the same position mod 10 as setThemeTopic, so each background always comes with the
        // same title colour. For example, position 13 pairs background_eight with #AA0D49.
        int post = pos % 10;
        if (post == 0) {
            tvTitle.setTextColor(Color.parseColor("#EE4043"));
        } else if (post == 1) {
            tvTitle.setTextColor(Color.parseColor("#26ACCD"));
        } else if (post == 2) {
            tvTitle.setTextColor(Color.parseColor("#54ABFA"));
        } else if (post == 3) {
            tvTitle.setTextColor(Color.parseColor("#AA0D49"));
        } else if (post == 4) {
            tvTitle.setTextColor(Color.parseColor("#FEAE25"));
        } else if (post == 5) {
            tvTitle.setTextColor(Color.parseColor("#F59799"));
        } else if (post == 6) {
            tvTitle.setTextColor(Color.parseColor("#3438A0"));
        } else if (post == 7) {
            tvTitle.setTextColor(Color.parseColor("#156DFE"));
        } else if (post == 8) {
            tvTitle.setTextColor(Color.parseColor("#EF0C17"));
        } else {
            tvTitle.setTextColor(Color.parseColor("#AA9A3A"));
        }
    }

    /**
     * Filled for each new row and stored as the row's tag.
     */
    static class ViewHolder {
        TextView tvTitle, tvTrans;
        ImageView imgCategory, imgTheme, imgTranslate;
        LinearLayout lnItemTopic;
    }
}
