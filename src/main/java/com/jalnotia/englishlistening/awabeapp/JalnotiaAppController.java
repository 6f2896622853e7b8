package com.jalnotia.englishlistening.awabeapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalnotia.koreanlistening.R;

import eaglecs.lib.common.UtilStorage;
import eaglecs.lib.common.WebserviceMess;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the maker's app list (message 0, the only request) from the app-list database that
 * HomeActivity downloads, off the main thread, and posts it to the handler under the request's id.
 */
public class JalnotiaAppController extends AsyncTask<Void, Void, Object> {
    private final Context context;
    private final Handler handler;
    private final WebserviceMess reqMessage;

    public JalnotiaAppController(Context context, Handler handler, WebserviceMess reqMessage) {
        this.context = context;
        this.handler = handler;
        this.reqMessage = reqMessage;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return getAppList();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        Message mess = handler.obtainMessage(reqMessage.getMessId());
        mess.obj = result;
        mess.sendToTarget();
    }

    /**
     * The data is an ArrayList of AppEntry, empty while no database has been downloaded.
     */
    private WebserviceMess getAppList() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(reqMessage.getMessId());
        ArrayList<AppEntry> list = new ArrayList<AppEntry>();
        mess.setData(list);
        File file = UtilStorage.getCacheFile(context, "com.jalnotia", context.getString(R.string.sdcard_jalnotia_db_new));
        if (file == null)
            return mess;
        try {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            try {
                // This app itself is left out: the list holds the maker's other apps.
                Cursor cursor = database.rawQuery("SELECT name, package, description FROM app WHERE package != ? ORDER BY _id",
                        new String[]{context.getPackageName()});
                while (cursor.moveToNext())
                    list.add(new AppEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
                cursor.close();
            } finally {
                // Also when the query fails, as on a file that opens but is no database.
                database.close();
            }
        } catch (SQLiteException e) {
            // A download that is no database (cut short, an error page) leaves the list empty.
            list.clear();
        }
        return mess;
    }
}
