/*
 * Gives AppCompat screens a back key that just finishes, and shares one list of promoted apps
 * through the static DefJalnotiaApp.appList. getAppList fills that list by running
 * JalnotiaAppController on the thread pool and storing its reply in a handler callback.
 * getAppEntryAdmod reads the list, so it returns null until that reply has arrived.
 */
package com.jalnotia.englishlistening.base;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.englishlistening.awabeapp.AppEntry;
import com.jalnotia.englishlistening.awabeapp.JalnotiaAppController;
import com.jalnotia.englishlistening.awabeapp.DefJalnotiaApp;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.WebserviceMess;
import com.jalnotia.englishlistening.controller.ReferenceControl;

import java.util.ArrayList;

public class BaseActionBarActivity extends AppCompatActivity {
	@Override
	public void onBackPressed() {
		finish();
	}

	protected void getAppList(){
		// A filled list is kept for the rest of the process, so the request runs only while the
		// list is null or empty.
		if (DefJalnotiaApp.appList!=null && DefJalnotiaApp.appList.size()>0) return;
		WebserviceMess mess = new WebserviceMess();
		mess.setMessId(0);
		JalnotiaAppController controller= new JalnotiaAppController(this, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				DefJalnotiaApp.appList  =  (ArrayList<AppEntry>) ((WebserviceMess) msg.obj).getData();
				return false;
			}
		}),mess);
		controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// first listed app that is not installed and was promoted fewer than two times
	protected AppEntry getAppEntryAdmod(){
		if (DefJalnotiaApp.appList==null || DefJalnotiaApp.appList.size()==0) return null;
		for (AppEntry app: DefJalnotiaApp.appList){
			if (!UtilFunction.isAppInstall(this, app.getStrpackage())){
				int count_pop= ReferenceControl.getIntValue(this, app.getStrpackage());
				if (count_pop<2) return  app;
			}
		}
		return  null;
	}
}
