package com.jalnotia.englishlistening.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnotia.englishlistening.HomeActivity;
import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.database.BookMarkDB;
import com.jalnotia.englishlistening.entry.GeneralEntry;
import com.jalnotia.koreanlistening.R;

import eaglecs.lib.common.UtilRandom;

import java.util.ArrayList;

/**
 * Fired by Util.setAlarmLearnWordFav: reminds of one favourite lesson picked at random; the notification opens
 * HomeActivity on the favourites at that lesson's position. Nothing is posted without favourites.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<GeneralEntry> favorites = new BookMarkDB(context).getFavoriteLessonList();
        if (favorites.isEmpty())
            return;
        int pos = UtilRandom.random(0, favorites.size() - 1);
        Intent open = new Intent(context, HomeActivity.class).putExtra(Def.EXTRA_PHRASE_ENTRY_POS, pos);
        AlarmLearnLanguageReceiver.notify(context, 2, context.getString(R.string.reminder_favorite),
                favorites.get(pos).getTitle(), open);
    }
}
