/*
 * Lists every lesson from the server in a list and a grid that share one LessonAdapter. getData
 * sends ServerDataController a WebserviceMess with the all-lessons message id and no payload, on
 * the thread-pool executor. The Handler callback applies bookmark state through BookMarkDB and
 * builds the adapter. onResume reapplies bookmark state to the loaded list and redraws it.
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

import com.jalnotia.englishlistening.adapter.LessonAdapter;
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

public class OldLessonFragment extends Fragment {
    private View fragment;
    Toolbar toolbar;
    ListView listView;
    GridView gridviewCategory;
    LessonAdapter adapter;
    ArrayList<GeneralEntry> lessonList;
    public static OldLessonFragment newInstance(int level){
        OldLessonFragment fragment = new OldLessonFragment();
        Bundle args = new Bundle();
        args.putSerializable(DefMessage.EXTRA_CATEGOEY_LEVEL, level);
        fragment.setArguments(args);
        return fragment;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragment =  inflater.inflate(R.layout.fragment_lesson, container, false);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The toolbar is owned by the host activity, so this changes the title for the whole
        // screen.
        toolbar.setTitle(getString(R.string.menu_old_lesson));
        listView = (ListView) fragment.findViewById(R.id.listcategory);
        gridviewCategory = (GridView) fragment.findViewById(R.id.gridview_category);
        getData();
        ViewGroup group = (ViewGroup) fragment.findViewById(R.id.lnAdmob);
        AdsUtil.addAdMod(getActivity(), group);
        return fragment;
    }

    private void getData(){
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_ALL_LESSON);
        // Created on the main thread during onCreateView, so the callback can touch the views.
        ServerDataController controller = new ServerDataController(getActivity(), new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // The views fade in even when the reply is null or empty, so the screen still
                // becomes visible with no rows.
                UtilFunction.fadeInView(listView,400);
                UtilFunction.fadeInView(gridviewCategory,400);
                WebserviceMess m = (WebserviceMess) msg.obj;
                if (m == null)
                    return false;
                lessonList = (ArrayList<GeneralEntry>) m.getData();
                // An empty result returns before any adapter is built, so nothing is shown.
                if (lessonList == null || lessonList.size() == 0)
                    return false;
                // Skips building when the reply arrives after the fragment has left its activity.
                if(getActivity() != null && isAdded()){
                    BookMarkDB bookmarkDB = new BookMarkDB(getActivity());
                    bookmarkDB.setLessonBookMark(lessonList);
                    adapter = new LessonAdapter(getActivity(), lessonList);
                    listView.setAdapter(adapter);
                    gridviewCategory.setAdapter(adapter);
                }else
                    return false;
                return false;
            }
        }), mess);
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
