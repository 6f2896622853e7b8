/*
 * Runs one database or storage request off the main thread and hands the result back through a
 * Handler. A caller builds it with a request message whose id picks the job, may call
 * setProgressBar, then executes it. onPreExecute shows a progress dialog when asked, and
 * doInBackground dispatches on the id to a ListeningDB query or to the database copy check.
 * onPostExecute posts the response to the handler under the same id and closes the dialog. Every
 * job copies the request id into its response, and the level and topic jobs also read the request
 * data.
 */
package com.jalnotia.englishlistening.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.database.ListeningDB;

import eaglecs.lib.common.UtilStorage;
import eaglecs.lib.common.WebserviceMess;

import java.io.File;

public class ServerDataController extends
        AsyncTask<Void, Void, Object> {
    protected final static String TAG = "ServerDataController";
    private final Context context;
    private final WebserviceMess reqMessage;
    private final Handler handler;
    private ProgressDialog progress = null;
    /**
     * The constructor sets this to false and either setProgressBar sets it to true; onPreExecute
     * reads it once, so setProgressBar only has an effect if it is called before execute.
     */
    private Boolean showProgressBar = null;
    private String progressTitle;
    private String progressContent;

    public ServerDataController(Context context, Handler handler,
                                WebserviceMess reqMessage) {
        this.context = context;
        this.handler = handler;
        this.reqMessage = reqMessage;
        showProgressBar = false;
        System.gc();
    }

    public void setProgressBar(String progressTile, String progressContent) {
        this.showProgressBar = true;
        this.progressTitle = progressTile;
        this.progressContent = progressContent;
    }

    /**
     * Resolves resText through context at call time, so the id must name a string resource or
     * getString throws.
     */
    public void setProgressBar(String progressTile, int resText) {
        this.showProgressBar = true;
        this.progressTitle = progressTile;

        this.progressContent = context.getString(resText);
    }

    @Override
    protected void onPreExecute() {
        // If the dialog cannot be built, the method returns before super.onPreExecute and progress
        // stays null, which makes dismissDialog do nothing later.
        try {
            progress = new ProgressDialog(context);

        } catch (Exception e) {
            return;
        }

        if (showProgressBar) {
            progress.setTitle(progressTitle);
            progress.setMessage(progressContent);
            progress.show();
            progress.setCancelable(false);
            // The listener cancels the task with interruption and closes the dialog; the
            // isCancelled check in onPostExecute keeps a cancelled task from posting a result.
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    ServerDataController.this.cancel(true);
                    dismissDialog();
                }
            });
        }
        super.onPreExecute();
    }

    protected void onCancelled() {
        super.onCancelled();
    }

    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (isCancelled())
            return;

        if (handler != null) {
            // obtainMessage sets what to the request id, so the handler can tell which job
            // finished; obj carries the response built in doInBackground.
            Message mess = handler.obtainMessage(reqMessage.getMessId());
            mess.obj = result;
            mess.sendToTarget();
        }
        // The dialog is closed after the message is posted, and also when there is no handler.
        dismissDialog();
    }

    private void dismissDialog() {
        if (progress != null) {
            // a finishing activity can no longer dismiss its dialog
            if (context != null && context instanceof Activity
                    && ((Activity) context).isFinishing())
                return;
            // Any exception from dismiss is swallowed, so closing the dialog cannot affect a
            // result that was already delivered.
            try {
                progress.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected Object doInBackground(Void... params) {

        WebserviceMess response = new WebserviceMess();
        // Any other id returns an empty message with no id set.
        switch (reqMessage.getMessId()) {
            case Def.MESS_ID_GET_ALL_LESSON:
                response = getAllLesson();
                break;
            case Def.MESS_ID_GET_LESSON_LIST:
                response = getLessonList();
                break;

            case Def.MESS_ID_CHECK_DB_ON_START_UP:
                response = homeCopyDB();
                break;
            case Def.MESS_ID_GET_TOPIC_OF_LEVEL_DETAIL:
                response = getTopicLevelDetail();
                break;
            case Def.MESS_ID_GET_TOPIC_OF_LEVEL:
                response = getForLevel();
                break;
        }
        return response;
    }

    private WebserviceMess getForLevel() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(reqMessage.getMessId());
        // The request data must be an Integer level: any other type throws ClassCastException, and
        // null throws NullPointerException on unboxing, which fails the background work.
        int level = (Integer) reqMessage.getData();
        mess.setData(new ListeningDB(context)
                .getForLevel(level));
        return mess;
    }

    private WebserviceMess getTopicLevelDetail() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(reqMessage.getMessId());
        int topicId = (Integer) reqMessage.getData();
        mess.setData(new ListeningDB(context)
                .getListConversationPhare(topicId));
        return mess;
    }

    private WebserviceMess getAllLesson() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(reqMessage.getMessId());
        mess.setData(new ListeningDB(context).getAllLesson());
        return mess;
    }

    private WebserviceMess getLessonList() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(reqMessage.getMessId());
        int level = (Integer) reqMessage.getData();

        mess.setData(new ListeningDB(context).getLessonList(level));
        return mess;
    }

    /**
     * Makes sure the bundled database is on storage. If the cached copy already exists, it reports
     * success at once; otherwise it picks a storage folder and copies the asset data folder into
     * it.
     */
    private WebserviceMess homeCopyDB() {
        WebserviceMess response = new WebserviceMess();
        response.setMessId(reqMessage.getMessId());

        File file = null;
        int errorCode = Def.RST_CODE_OK;
        file = UtilStorage
                .getCacheFile(
                        context,
                        Def.SDCARD_FOLDER
                                + File.separator
                                + Def.SDCARD_DATA_FOLDER,
                        Def.SDCARD_DB_NAME);
        if (file != null) {
            response.setErrorCode(errorCode);
            return response;
        }
        // 2L * 1024 * 1024 asks for at least 2,097,152 bytes free, and the long literal keeps the
        // product in long arithmetic.
        file = UtilStorage.getStorageDirByMinFreeSpace(context,
                Def.SDCARD_FOLDER, 2L * 1024 * 1024, true);

        // When no folder has enough space, the result is RST_CODE_FAIL_SDCARD and nothing is
        // copied.
        if (file == null) {
            response.setErrorCode(Def.RST_CODE_FAIL_SDCARD);
            return response;
        }

        UtilStorage.copyFileOrDir(context.getAssets(), context,
                Def.SDCARD_DATA_FOLDER, file.getAbsolutePath());

        // The response carries only the id and the error code; this method never sets its data in
        // any branch.
        response.setErrorCode(errorCode);
        return response;
    }

}
