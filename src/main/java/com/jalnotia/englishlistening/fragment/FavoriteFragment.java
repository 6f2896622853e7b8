/*
 * Shows the favourite lessons in a list and a grid that share one LessonAdapter, and opens
 * LessonDetailActivity for a tapped item. onCreateView calls getListFav, which reads favourites
 * from BookMarkDB on a background thread and then signals handler. The handler callback fills or
 * refreshes the adapter and shows or hides the empty-state layout. If a position came through
 * newInstance, the callback waits 400 ms, then scrolls both views to that position and marks it
 * through playSoundPhrase and the adapter.
 */
package com.jalnotia.englishlistening.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.englishlistening.LessonDetailActivity;
import com.jalnotia.englishlistening.adapter.LessonAdapter;
import com.jalnotia.englishlistening.common.AdsUtil;
import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.common.DefMessage;
import com.jalnotia.englishlistening.database.BookMarkDB;
import com.jalnotia.englishlistening.entry.GeneralEntry;
import com.jalnotia.englishlistening.interfaceobject.OnClickPhrase;
import com.jalnotia.koreanlistening.R;

import eaglecs.lib.common.UtilFunction;

import java.util.ArrayList;

public class FavoriteFragment extends Fragment implements OnClickPhrase{
    private View fragment;
    Toolbar toolbar;
    ListView listView;
    GridView gridviewCategory;
    ArrayList<GeneralEntry> entries;
    LessonAdapter adapter;
    MediaPlayer mp;
    boolean isResume = false;
    /**
     * The position to scroll to and highlight after loading; -1 means none.
     */
    int posReminder = -1;
    /**
     * The index last passed to playSoundPhrase.
     */
    int indexCurrentEntry = -1;
    LinearLayout ln_empty;
    public static FavoriteFragment newInstance(int posReminder){
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        // putSerializable stores the int as a boxed Integer, which Bundle.getInt in onCreate reads
        // back.
        args.putSerializable(Def.EXTRA_PHRASE_ENTRY_POS, posReminder);
        fragment.setArguments(args);
        return fragment;
    }

    public FavoriteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // Stays -1 when there are no arguments or the key is absent, so no delayed scroll is
            // scheduled.
            posReminder = bundle.getInt(Def.EXTRA_PHRASE_ENTRY_POS, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragment = inflater.inflate(R.layout.fragment_favorite, container, false);
        ln_empty = (LinearLayout) fragment.findViewById(R.id.ln_empty);
        listView = (ListView) fragment.findViewById(R.id.list_fav);
        gridviewCategory = (GridView) fragment.findViewById(R.id.gridview_fav);
        // The toolbar belongs to the host activity, so this retitles the activity's bar rather
        // than a view inside this layout.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_favorite));
        // Runs before the click listeners are attached; those listeners read entries, which is
        // filled only when the background load finishes.
        getListFav();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                // The list and the grid share the same adapter and data, so the clicked position
                // indexes entries directly for either view.
                intent.putExtra(DefMessage.EXTRA_LESSON_ENTRY, entries.get(position));
                getActivity().startActivity(intent);
            }
        });
        gridviewCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                intent.putExtra(DefMessage.EXTRA_LESSON_ENTRY, entries.get(position));
                getActivity().startActivity(intent);
            }
        });
        ViewGroup group = (ViewGroup) fragment.findViewById(R.id.lnAdmob);
        AdsUtil.addAdMod(getActivity(), group);
        return fragment;
    }

    private void getListFav(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; entries is assigned here and read in handler, and the
                // empty message is the only hand-off between the two.
                BookMarkDB bookmarkDB = new BookMarkDB(getActivity());
                entries = bookmarkDB.getFavoriteLessonList();
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * The Handler is built when the fragment object is constructed, so its callback runs on that
     * thread's looper, where the views can be touched.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            UtilFunction.fadeInView(listView,400);
            UtilFunction.fadeInView(gridviewCategory,400);
            // A null or empty result shows ln_empty and returns before any new adapter is created,
            // so posReminder is not applied.
            if(entries == null || entries.size() == 0){
                ln_empty.setVisibility(View.VISIBLE);
                if(isResume && adapter != null){
                    adapter.setData(entries);
                    adapter.notifyDataSetChanged();
                    isResume = false;
                }
                return false;
            }else{
                ln_empty.setVisibility(View.GONE);
            }
            if(isResume && adapter != null){
                adapter.setData(entries);
                adapter.notifyDataSetChanged();
                isResume = false;
            }else {
                // The same new adapter is set on both the list and the grid; the layout decides
                // which of them is visible.
                adapter = new LessonAdapter(getActivity(), entries);
                listView.setAdapter(adapter);
                gridviewCategory.setAdapter(adapter);
                if(posReminder != -1){
                    // The 400 ms delay equals the fade-in duration above, so scrolling and
                    // highlighting begin once the fade has run.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.smoothScrollToPositionFromTop(posReminder, 0, 500);
                            gridviewCategory.smoothScrollToPositionFromTop(posReminder, 0, 500);
                            playSoundPhrase(posReminder);
                            adapter.setPosReminder(posReminder);
                            adapter.notifyDataSetChanged();
                        }
                    }, 400);
                }
            }
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null && entries != null){
            BookMarkDB bookMarkDB = new BookMarkDB(getActivity());
            // Reapplies bookmark state to the entries already loaded and redraws them, without
            // reloading the favourites list itself.
            bookMarkDB.setLessonBookMark(entries);
            adapter.setData(entries);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * OnClickPhrase interface
     */
    @Override
    public void playSoundPhrase(int pos) {
        // Only records the index and redraws the adapter; no playback starts here.
        indexCurrentEntry = pos;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDetach() {
        // mp is released only if it exists; the field is not cleared afterwards.
        if(mp != null){
            mp.release();
        }
        super.onDetach();
    }
}
