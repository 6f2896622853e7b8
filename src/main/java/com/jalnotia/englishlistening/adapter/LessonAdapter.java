/*
 * Backs a searchable lesson list. Each row shows the title, the description (its row hidden when
 * empty), a favourite icon, a downloaded icon and an image through HomeActivity's shared image
 * loader. Tapping the favourite icon toggles the bookmark in BookMarkDB. Tapping the row opens
 * LessonDetailActivity with that lesson, and the translate icon sends the description to
 * Util.translate. The filter searches the list given to the constructor and replaces the displayed
 * list with the matches. posReminder marks one row with a red title.
 */
package com.jalnotia.englishlistening.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.englishlistening.HomeActivity;
import com.jalnotia.englishlistening.LessonDetailActivity;
import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.common.DefMessage;
import com.jalnotia.englishlistening.common.Util;
import com.jalnotia.englishlistening.database.BookMarkDB;
import com.jalnotia.englishlistening.entry.GeneralEntry;
import com.jalnotia.koreanlistening.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Locale;

public class LessonAdapter extends BaseAdapter implements Filterable {
    public Resources res;
    ArrayList<GeneralEntry> entries = new ArrayList<>();
    Context mContext;
    /**
     * -1 highlights no row, since positions start at 0.
     */
    int posReminder = -1;
    MediaPlayer mp;
    LesssonFilter lessonfilter;
    /**
     * Source list for the filter, while entries is the list on screen. Both start as the same list
     * object, so they share the same GeneralEntry objects.
     */
    private ArrayList<GeneralEntry> lstfilter;
    /**
     * Shows ic_image while loading and on failure, and caches images in memory and on disk.
     */
    DisplayImageOptions optionsImage = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_image)
            .showImageOnLoading(R.drawable.ic_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public LessonAdapter(Context context, ArrayList<GeneralEntry> lessons) {
        super();
        this.mContext = context;
        this.entries = lessons;
        lessonfilter = new LesssonFilter();
        this.lstfilter = lessons;
    }

    public ArrayList<GeneralEntry> getData() {
        return this.entries;
    }

    /**
     * Replaces only the displayed list. lstfilter stays as it was, so a later filter still
     * searches the constructor's list. The adapter is not notified here, so the caller must
     * refresh the view.
     */
    public void setData(ArrayList<GeneralEntry> lessons) {
        this.entries = lessons;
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
        // A new row gets its views looked up once and stored in a ViewHolder tag. A recycled row
        // reuses the holder, so every field below must be set on each bind.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.item_lesson, null);
            // configure view holder
            viewHolder = new ViewHolder();
            viewHolder.lnCategory = rowView.findViewById(R.id.item_general);
            viewHolder.lnTranslate = rowView.findViewById(R.id.ln_translate);
            viewHolder.tvtitle = rowView.findViewById(R.id.title);
            viewHolder.tvTranslate = rowView.findViewById(R.id.tv_translate);
            viewHolder.imgLesson = rowView.findViewById(R.id.img_lesson);
            viewHolder.imgFav = rowView.findViewById(R.id.img_fav);
            viewHolder.imgDownloaded = rowView.findViewById(R.id.img_downloaded);
            viewHolder.imgTranslate = rowView.findViewById(R.id.img_translate);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // fill data
        GeneralEntry entry = (GeneralEntry) getItem(position);
        viewHolder.tvtitle.setText(entry.getTitle());
        viewHolder.tvTranslate.setText(entry.getDescription());
        // An empty description hides the whole translate row, including its translate icon.
        if (entry.getDescription().equals("")) {
            viewHolder.lnTranslate.setVisibility(View.GONE);
        } else {
            viewHolder.lnTranslate.setVisibility(View.VISIBLE);
        }
        updateRemindUI(viewHolder.imgFav, position);
        // Positions are compared against the displayed list, so after filtering the same index may
        // mark a different lesson.
        if (position == posReminder) {
            viewHolder.tvtitle.setTextColor(this.mContext.getResources().getColor(com.eaglecs.library.R.color.text_red_500_color));
        } else {
            viewHolder.tvtitle.setTextColor(this.mContext.getResources().getColor(com.eaglecs.library.R.color.main_jalnotia));
        }
        if (entries.get(position).isDownloaded()) {
            viewHolder.imgDownloaded.setImageResource(R.drawable.ic_downloaded_on);
        } else {
            viewHolder.imgDownloaded.setImageResource(R.drawable.ic_downloaded_off);
        }
        // Images are skipped while HomeActivity's loader is still null.
        if (HomeActivity.imageloader != null)
            HomeActivity.imageloader.displayImage(entry.getImageUrl(), viewHolder.imgLesson, optionsImage);
        // Listeners are set again on every bind, so a recycled row acts on its current position
        // rather than the one it was first built for.
        final ViewHolder view = viewHolder;
        viewHolder.imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFavorite(view.imgFav, position);
            }
        });

        viewHolder.lnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LessonDetailActivity.class);
                // Reads the entry from entries at tap time, so it uses whichever list is displayed
                // then.
                intent.putExtra(DefMessage.EXTRA_LESSON_ENTRY, entries.get(position));
                mContext.startActivity(intent);
            }
        });

        viewHolder.imgTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts the context to Activity, so this tap needs an adapter built with an
                // Activity.
                Util.translate((Activity) mContext, entries.get(position).getDescription(), Def.LANG_CODE_LEARNING);
            }
        });
        return rowView;
    }

    /**
     * Flips the favourite flag on the shared entry and saves the change through BookMarkDB. It
     * then refreshes only this row's icon, without notifyDataSetChanged.
     */
    private void addFavorite(ImageView img_fav, int position) {
        BookMarkDB bookMark = new BookMarkDB(mContext);
        if (entries.get(position).isFavorite()) {
            entries.get(position).setFavorite(false);
            bookMark.removeFavoriteLesson(entries.get(position));
            Toast.makeText(mContext, R.string.delete_remind, Toast.LENGTH_SHORT).show();
        } else {
            entries.get(position).setFavorite(true);
            bookMark.addLessonBookmark(entries.get(position));
            Toast.makeText(mContext, R.string.add_remind_sucessful, Toast.LENGTH_SHORT).show();
        }
        updateRemindUI(img_fav, position);
    }

    private void updateRemindUI(ImageView img_fav, int pos) {
        if (entries.get(pos).isFavorite()) {
            img_fav.setImageResource(R.drawable.ic_favorate_on);
        } else {
            img_fav.setImageResource(R.drawable.ic_favorate_off);
        }
    }

    static class ViewHolder {
        LinearLayout lnCategory, lnTranslate;
        TextView tvtitle;
        TextView tvTranslate;
        ImageView imgLesson, imgFav, imgDownloaded, imgTranslate;
    }

    public void setPosReminder(int posReminder) {
        this.posReminder = posReminder;
    }

    @Override
    public Filter getFilter() {
        return lessonfilter;
    }

    /**
     * Matches against the full lstfilter list each time, so narrowing or widening a query never
     * depends on the previous result.
     */
    private class LesssonFilter extends Filter {
        // Invoked in a worker thread to filter the data according to the
        // constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query and the searched text are both lowercased with the default locale, so
            // matching ignores case. An empty query matches every lesson, because contains("") is
            // true.
            constraint = constraint.toString().toLowerCase(Locale.getDefault());
            FilterResults result = new FilterResults();
            ArrayList<GeneralEntry> filterList = new ArrayList<>();
            for (int i = 0; i < lstfilter.size(); i++) {
                GeneralEntry t = lstfilter.get(i);
                // Fields are joined with single spaces, so a query can span a boundary. For
                // example, title "Good" and description "Morning" give "good morning ..." and
                // match "d m".
                String combineText = t.getTitle() + " " + t.getDescription() + " " + t.getTranscript();
                if (combineText.toLowerCase(Locale.getDefault()).contains(constraint)) {
                    filterList.add(t);
                }
            }
            result.count = filterList.size();
            result.values = filterList;
            return result;
        }

        // Invoked in the UI thread to publish the filtering results in the
        // user interface.
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread and swaps in the match list as the displayed list; lstfilter
            // is left unchanged.
            entries = (ArrayList<GeneralEntry>) results.values;
            notifyDataSetChanged();
        }
    }
}
