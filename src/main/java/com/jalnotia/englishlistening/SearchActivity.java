/*
 * Fetches every lesson from the server, lets the user narrow the list by typed text and opens the
 * tapped lesson. getdata sends the request; the handler field receives the result on the main
 * thread, marks bookmarked lessons through BookMarkDB and builds the LessonAdapter that the search
 * box filters. A tap passes the lesson at that position to LessonDetailActivity. A helper also
 * plays an MP3 from the app's assets.
 */
package com.jalnotia.englishlistening;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalnotia.englishlistening.adapter.LessonAdapter;
import com.jalnotia.englishlistening.base.BaseActivity;
import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.common.DefMessage;
import com.jalnotia.englishlistening.controller.ServerDataController;
import com.jalnotia.englishlistening.database.BookMarkDB;
import com.jalnotia.englishlistening.entry.GeneralEntry;
import com.eaglecs.library.R;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;
import eaglecs.lib.common.WebserviceMess;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {
    ListView listView;
    ArrayList<GeneralEntry> lessonList;
    MediaPlayer mp;
    ImageView img_delete;
    EditText edtsearch;

    LessonAdapter adapter;
    /**
     * Created during field initialization on the main thread, so its callback runs there and can
     * set the adapter; a null result leaves the list empty.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message ms) {
            WebserviceMess obj = (WebserviceMess) ms.obj;
            if (obj == null)
                return false;

            lessonList = (ArrayList<GeneralEntry>) obj.getData();

            // Bookmark state is applied to the entries before the adapter is built, so rows are
            // drawn with it.
            BookMarkDB bookMarkDB = new BookMarkDB(SearchActivity.this);
            bookMarkDB.setLessonBookMark(lessonList);
            adapter = new LessonAdapter(SearchActivity.this, lessonList);
            listView.setAdapter(adapter);
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(SearchActivity.this);

        UtilFunction.changeSystemStatusBarColorId(R.color.main_jalnotia_status_bar, SearchActivity.this);
        setContentView(com.jalnotia.koreanlistening.R.layout.activity_search);
        listView = (ListView) findViewById(com.jalnotia.koreanlistening.R.id.listphrase);
        img_delete = (ImageView) findViewById(com.jalnotia.koreanlistening.R.id.img_delete);
        getdata();
        // Sends the lesson at the tapped position to the detail screen as an intent extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, LessonDetailActivity.class);
                intent.putExtra(DefMessage.EXTRA_LESSON_ENTRY, lessonList.get(position));
                startActivity(intent);
            }
        });
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which resets the filter and hides this
                // icon.
                edtsearch.setText("");
            }
        });
        // The delete listener above reads edtsearch only when clicked, after this assignment has
        // run.
        edtsearch = (EditText) findViewById(com.jalnotia.koreanlistening.R.id.etsearch);
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter stays null until the lesson list arrives, so text typed before then
                // filters nothing.
                if (adapter != null)
                    adapter.getFilter().filter(s.toString());
                // The delete icon is shown only while the box holds text.
                if (!edtsearch.getText().toString().equals("")) {
                    img_delete.setVisibility(View.VISIBLE);
                } else
                    img_delete.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtsearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        findViewById(com.jalnotia.koreanlistening.R.id.img_back).setVisibility(View.VISIBLE);
        findViewById(com.jalnotia.koreanlistening.R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initAds(true);
    }

    private void getdata() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_ALL_LESSON);
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The fade starts right away, not when the data arrives.
        UtilFunction.fadeInView(listView, 1000);
    }


    /**
     * Plays an asset file once, reusing the player after reset or creating one; any exception,
     * including a missing asset, returns false.
     */
    protected boolean playSoundFromAsset(String uriFileMp3) {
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

            AssetFileDescriptor afd;
            afd = getAssets().openFd(uriFileMp3);
            // An asset descriptor can point into the packaged app file, so the start offset and
            // length select just this file's bytes.
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.prepare();
            mp.setVolume(1.0f, 1.0f);
            mp.setLooping(false);
            mp.start();

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        // The keyboard is closed for the search box after the activity is asked to finish.
        super.finish();
        UtilFunction.closeKeyboard(SearchActivity.this,edtsearch);
    }
}
