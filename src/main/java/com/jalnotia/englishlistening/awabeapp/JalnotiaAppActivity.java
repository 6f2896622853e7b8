/*
 * Lists the maker's other apps and opens the store page of a tapped one. The adapter is backed by
 * the list object in DefJalnotiaApp.appList when that is set; otherwise it uses a fresh list that
 * JalnotiaAppController fills in the background. The list is then published to
 * DefJalnotiaApp.appList and the adapter refreshed. Rows and taps read the list by position, so
 * they see whatever it holds at that moment.
 */
package com.jalnotia.englishlistening.awabeapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.koreanlistening.R;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.WebserviceMess;

import java.util.ArrayList;

/**
 * The maker's other apps, as loaded into DefJalnotiaApp.appList (read here when not loaded yet); a tap opens
 * the app's store page.
 */
public class JalnotiaAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilFunction.changeSystemStatusBarColorId(R.color.main_jalnotia_status_bar, this);
        setContentView(R.layout.activity_jalnotia_app);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When the static list is set, apps is that very object, not a copy.
        final ArrayList<AppEntry> apps = DefJalnotiaApp.appList != null ? DefJalnotiaApp.appList : new ArrayList<AppEntry>();
        ListView listView = (ListView) findViewById(R.id.list_app);
        final ArrayAdapter<AppEntry> adapter = new ArrayAdapter<AppEntry>(this, R.layout.item_jalnotia_app, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused, and a new one is inflated only when none is
                // offered.
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.item_jalnotia_app, parent, false);
                ((TextView) convertView.findViewById(R.id.tv_app_name)).setText(apps.get(position).getName());
                ((TextView) convertView.findViewById(R.id.tv_app_description)).setText(apps.get(position).getDescription());
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        // Also true for a list that was loaded but came back empty, so that case triggers another
        // read.
        if (apps.isEmpty()) {
            // Not loaded yet in this process: read the downloaded list now and show it when it arrives.
            WebserviceMess mess = new WebserviceMess();
            // Id 0 matches the controller's single request; the callback below does not check
            // what.
            mess.setMessId(0);
            new JalnotiaAppController(this, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The Handler was built on the main thread, so this runs there; the list
                    // object is published first and then filled, so later screens share the filled
                    // list.
                    DefJalnotiaApp.appList = apps;
                    // The controller's data is an ArrayList of AppEntry; an empty result leaves
                    // the screen blank.
                    apps.addAll((ArrayList<AppEntry>) ((WebserviceMess) msg.obj).getData());
                    adapter.notifyDataSetChanged();
                    return false;
                }
            }), mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UtilFunction.gotoAppMarket(JalnotiaAppActivity.this, apps.get(position).getStrpackage());
            }
        });
    }
}
