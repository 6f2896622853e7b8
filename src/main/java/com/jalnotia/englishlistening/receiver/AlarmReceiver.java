package com.jalnotia.englishlistening.receiver;

public class AlarmReceiver extends android.content.BroadcastReceiver {
    public void onReceive(android.content.Context c, android.content.Intent i) {
    }
}
