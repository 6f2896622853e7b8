package com.jalnotia.englishlistening.receiver;

public class AlarmLearnLanguageReceiver extends android.content.BroadcastReceiver {
    public void onReceive(android.content.Context c, android.content.Intent i) {
    }
}
