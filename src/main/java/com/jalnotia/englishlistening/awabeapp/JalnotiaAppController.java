package com.jalnotia.englishlistening.awabeapp;

public class JalnotiaAppController extends android.os.AsyncTask<Void, Void, Object> {
    public JalnotiaAppController(android.content.Context c, android.os.Handler h, eaglecs.lib.common.WebserviceMess m) {
    }

    protected Object doInBackground(Void... p) {
        return null;
    }
}
