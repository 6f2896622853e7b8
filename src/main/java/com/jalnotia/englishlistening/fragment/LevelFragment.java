/*
 * Lists the topics of one level in a list and a grid that share a TopicLevelAdapter. The level
 * comes from the newInstance arguments or from saved state. getData sends the level in a
 * WebserviceMess to ServerDataController, which runs on the thread-pool executor and replies
 * through a Handler. Before the adapter is built, BookMarkDB applies bookmark state to the reply's
 * list, and onResume reapplies it to the same list.
 */
package com.jalnotia.englishlistening.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.jalnotia.englishlistening.adapter.TopicLevelAdapter;
import com.jalnotia.englishlistening.common.AdsUtil;
import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.common.DefMessage;
import com.jalnotia.englishlistening.controller.ServerDataController;
import com.jalnotia.englishlistening.database.BookMarkDB;
import com.jalnotia.englishlistening.entry.GeneralEntry;
import com.jalnotia.koreanlistening.R;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.WebserviceMess;

import java.util.ArrayList;

public class LevelFragment extends Fragment {
    private View fragment;
    Toolbar toolbar;
    ListView listView;
    GridView gridviewCategory;
    TopicLevelAdapter adapter;
    ArrayList<GeneralEntry> lessonList;
    /**
     * Stays 1 when neither the arguments nor the saved state supply a level.
     */
    int level = 1;
    public static LevelFragment newInstance(int level){
        LevelFragment fragment = new LevelFragment();
        Bundle args = new Bundle();
        args.putSerializable(DefMessage.EXTRA_CATEGOEY_LEVEL, level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // Stored with putSerializable as a boxed Integer, which getInt returns as an int.
            level = bundle.getInt(DefMessage.EXTRA_CATEGOEY_LEVEL);
        }
        if(savedInstanceState != null){
            // Read after the arguments, so a restored level overrides the one passed to
            // newInstance.
            level = savedInstanceState.getInt(DefMessage.EXTRA_CATEGOEY_LEVEL);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(DefMessage.EXTRA_CATEGOEY_LEVEL, level);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragment =  inflater.inflate(R.layout.fragment_level, container, false);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // A level outside 1 to 3 leaves the toolbar title unchanged.
        switch (level){
            case 1:
                toolbar.setTitle(getString(R.string.menu_level_1));
                break;
            case 2:
                toolbar.setTitle(getString(R.string.menu_level_2));
                break;
            case 3:
                toolbar.setTitle(getString(R.string.menu_level_3));
                break;
        }
        listView = (ListView) fragment.findViewById(R.id.listcategory);
        gridviewCategory = (GridView) fragment.findViewById(R.id.gridview_category);
        getData();
        ViewGroup group = (ViewGroup) fragment.findViewById(R.id.lnAdmob);
        AdsUtil.addAdMod(getActivity(), group);
        return fragment;
    }

    private void getData(){
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_TOPIC_OF_LEVEL);
        mess.setData(level);
        // The Handler is created here, in onCreateView's call on the main thread, so its callback
        // runs there and can update the views.
        ServerDataController controller = new ServerDataController(getActivity(), new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                UtilFunction.fadeInView(listView,400);
                UtilFunction.fadeInView(gridviewCategory,400);
                WebserviceMess m = (WebserviceMess) msg.obj;
                if (m == null)
                    return false;
                // The reply's payload is cast to a list of entries; a null message, a null list or
                // an empty list all return early and leave the views without an adapter.
                lessonList = (ArrayList<GeneralEntry>) m.getData();
                if (lessonList == null || lessonList.size() == 0)
                    return false;
                // The reply can arrive after the fragment has left its activity; in that case
                // nothing is built.
                if(getActivity() != null && isAdded()){
                    BookMarkDB bookmarkDB = new BookMarkDB(getActivity());
                    bookmarkDB.setLessonBookMark(lessonList);
                    adapter = new TopicLevelAdapter(getActivity(), lessonList);
                    // The adapter also receives the level, not only the list.
                    adapter.setLevel(level);
                    listView.setAdapter(adapter);
                    gridviewCategory.setAdapter(adapter);
                }else
                    return false;
                return false;
            }
        }), mess);
        // Uses the thread-pool executor, so this task can run in parallel with other AsyncTasks
        // instead of queuing on the default serial executor.
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Both fields stay null until the first non-empty reply is applied, so a resume before
        // that does nothing.
        if(adapter != null && lessonList != null){
            BookMarkDB bookMarkDB = new BookMarkDB(getActivity());
            bookMarkDB.setLessonBookMark(lessonList);
            adapter.setData(lessonList);
            adapter.notifyDataSetChanged();
        }
    }
}
