/*
 * Runs the app's main screen: a toolbar with a slide-out menu sized to the screen, and a
 * main_fragment container whose screen is swapped by menu choices. onCreate wires the views, then
 * setUpHeader and setUpMenu, which creates helper. It then picks the first screen from the intent,
 * schedules the alarms and sets up the shared image loader. A menu click toggles the menu through
 * helper, then a Timer thread either posts a message to handerChangeFragment, which replaces the
 * fragment on the main thread, or starts share, rating, feedback or another activity. Each
 * onStart, when online and storage allows, downloads a database file and calls getAppList on
 * success.
 */
package com.jalnotia.englishlistening;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.jalnotia.englishlistening.awabeapp.JalnotiaAppActivity;
import com.jalnotia.englishlistening.base.BaseActionBarActivity;
import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.common.Util;
import com.jalnotia.englishlistening.fragment.FavoriteFragment;
import com.jalnotia.englishlistening.fragment.LevelFragment;
import com.jalnotia.englishlistening.fragment.OldLessonFragment;
import com.jalnotia.englishlistening.fragment.SettingFragment;
import com.eaglecs.library.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;
import eaglecs.lib.common.UtilStorage;
import eaglecs.lib.materialdesign.menu.MaterialMenuDrawable;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import other.extras.toolbar.BaseActivityHelper;
import other.extras.toolbar.MaterialMenuIconToolbar;

public class HomeActivity extends BaseActionBarActivity implements View.OnClickListener{
    /**
     * Static so other classes can reach the configured loader; it stays null until initImageLoader
     * runs, which onCreate does as its last step.
     */
    public static ImageLoader imageloader;
    // Header
    Toolbar toolbar;
    /**
     * Draws the toolbar's navigation icon; it is built in setUpMenu and handed to helper there.
     */
    private MaterialMenuIconToolbar materialMenu;
    /**
     * Assigned in setUpMenu during onCreate; the toolbar navigation listener and every onClick
     * case call helper.changeStatus(helper.getState()), so it must exist before the user can
     * click.
     */
    protected BaseActivityHelper helper;

    /**
     * Only these five menu rows are kept as fields; the other rows are looked up by id just to
     * attach this activity as their listener.
     */
    LinearLayout menu_app_jalnotia, menu_fav, menu_rating, menu_email, menuSetting;

    /**
     * Written from Timer threads in onClick, which also send it to handerChangeFragment as the
     * message's what; it starts at the level-1 screen, which is shown by default.
     */
    int typeChangeFragment=Def.TYPE_CHANGE_FRAGMENT_LEVEL_1;

    /**
     * Read from any thread; the Timer tasks in onClick write it just before they post the matching
     * message.
     */
    public int getTypeChangeFragment() {
        return typeChangeFragment;
    }

    public void setTypeChangeFragment(int typeChangeFragment) {
        this.typeChangeFragment = typeChangeFragment;
    }

    /**
     * setContentView must run before every findViewById below, or they return null and the
     * setOnClickListener calls fail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        UtilFunction.changeSystemStatusBarColorId(R.color.main_jalnotia_status_bar, this);
        // While this activity is in front, the hardware volume keys adjust the media stream
        // instead of the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Layout and view ids come from the koreanlistening R class, while the status bar color
        // and some strings come from the library R class imported above.
        setContentView(com.jalnotia.koreanlistening.R.layout.activity_home);

        toolbar = (Toolbar) findViewById(com.jalnotia.koreanlistening.R.id.toolbar);
        menu_app_jalnotia = (LinearLayout) findViewById(com.jalnotia.koreanlistening.R.id.menu_app_jalnotia);
        menu_fav = (LinearLayout) findViewById(com.jalnotia.koreanlistening.R.id.menu_fav);
        menu_rating = (LinearLayout) findViewById(com.jalnotia.koreanlistening.R.id.menu_rating);
        menu_email = (LinearLayout) findViewById(com.jalnotia.koreanlistening.R.id.menu_mail);
        menuSetting = (LinearLayout) findViewById(com.jalnotia.koreanlistening.R.id.menu_setting);

        menu_app_jalnotia.setOnClickListener(this);
        menu_fav.setOnClickListener(this);
        menu_rating.setOnClickListener(this);
        menu_email.setOnClickListener(this);
        menuSetting.setOnClickListener(this);

        // The header row has no case in onClick, so a tap on it reaches the switch and does
        // nothing; the share row is handled there.
        findViewById(com.jalnotia.koreanlistening.R.id.ln_menu_header).setOnClickListener(this);
        findViewById(com.jalnotia.koreanlistening.R.id.menu_share).setOnClickListener(this);

        // These five rows map to onClick cases that switch screens or open writing practice.
        findViewById(com.jalnotia.koreanlistening.R.id.menu_level_1).setOnClickListener(this);
        findViewById(com.jalnotia.koreanlistening.R.id.menu_level_2).setOnClickListener(this);
        findViewById(com.jalnotia.koreanlistening.R.id.menu_level_3).setOnClickListener(this);
        findViewById(com.jalnotia.koreanlistening.R.id.menu_old_lesson).setOnClickListener(this);
        findViewById(com.jalnotia.koreanlistening.R.id.menu_writing).setOnClickListener(this);

        // Set up toolbar and menu.
        setUpHeader();
        // setUpMenu creates helper; the listeners set above only read it when clicked, which
        // happens after onCreate returns.
        setUpMenu();

        // Init Fragment
        initFragment();

        // Set Daily Alarm
        Util.setAlarmLearnDaily(this,Def.NUM_DAY_ALARM_LEARN_DAILY);
        // Both alarms are set again on every onCreate, including when the activity is recreated
        // after rotation.
        Util.setAlarmLearnWordFav(this);

        // Called last so the loader is ready before any fragment shown here loads images after
        // onCreate returns.
        initImageLoader(this);
    }


    /**
     * With no EXTRA_PHRASE_ENTRY_POS extra the default -1 shows the level-1 screen, matching
     * typeChangeFragment's start value; an extra of 5 shows FavoriteFragment.newInstance(5). It
     * runs on every onCreate, so a recreated activity replaces any restored fragment with one of
     * these two.
     */
    private void initFragment(){
        int entryPos = getIntent().getIntExtra(Def.EXTRA_PHRASE_ENTRY_POS, -1);
        if(entryPos==-1){
            changeFragment(LevelFragment.newInstance(1));
        }else{
            changeFragment(FavoriteFragment.newInstance(entryPos));
        }
    }

    /**
     * Must run after setContentView, since it uses the toolbar found there and looks up the
     * dictionary and search icons by id.
     */
    private void setUpHeader(){
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon toggles the menu the same way the menu rows do.
                helper.changeStatus(helper.getState());
            }
        });

        findViewById(com.jalnotia.koreanlistening.R.id.img_dictionary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilFunction.startComboTranslate(HomeActivity.this);
            }
        });
        findViewById(com.jalnotia.koreanlistening.R.id.img_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SearchActivity.class));
            }
        });

    }

    private void setUpMenu(){
        // The anonymous subclass supplies the toolbar id so the animated icon attaches to this
        // activity's toolbar, drawn in white with a thin stroke.
        materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return com.jalnotia.koreanlistening.R.id.toolbar;
            }
        };
        materialMenu.setNeverDrawTouch(false);

        helper = new BaseActivityHelper();
        // helper gets the window's decor view, so it can reach the menu views, plus the icon it
        // animates when the menu state changes.
        helper.init(getWindow().getDecorView(), materialMenu);

        // Init menu height and width relative to the screen width
        DisplayMetrics dm = getResources().getDisplayMetrics();
        View menu = findViewById(com.jalnotia.koreanlistening.R.id.menu);
        // The cast holds only if the menu view's parent is a RelativeLayout in the layout file.
        RelativeLayout.LayoutParams mLayout = (RelativeLayout.LayoutParams) menu.getLayoutParams();
        // LinearLayout's MATCH_PARENT is the same constant ViewGroup defines, so it is valid on
        // these RelativeLayout params.
        mLayout.height = LinearLayout.LayoutParams.MATCH_PARENT;

        if(UtilFunction.isLandScape(this)){
            mLayout.width = (int)(dm.widthPixels*.55);
        }else{
            if(UtilFunction.isTablet(this)){
                mLayout.width = (int)(dm.widthPixels*.66);
            }else{
                mLayout.width = (int)(dm.widthPixels*.77);
            }
        }
        // Setting the params back makes the view apply the changed width and height.
        menu.setLayoutParams(mLayout);
    }

    /**
     * Uses the framework fragment manager; replace removes whatever is in main_fragment and adds
     * the target under the tag "fragment", and commit schedules the change instead of running it
     * at once.
     */
    private void changeFragment(Fragment targetFragment) {
        getFragmentManager().beginTransaction().replace(com.jalnotia.koreanlistening.R.id.main_fragment, targetFragment, "fragment").setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so it binds
     * to the main looper; messages sent from Timer threads are therefore handled on the main
     * thread, where fragment changes belong.
     */
    Handler handerChangeFragment = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The value that the message's menu click chose picks the screen; any other value does
            // nothing.
            switch(msg.what) {
                case Def.TYPE_CHANGE_FRAGMENT_LEVEL_1:
                    changeFragment(LevelFragment.newInstance(1));
                    break;

                case Def.TYPE_CHANGE_FRAGMENT_LEVEL_2:
                    changeFragment(LevelFragment.newInstance(2));
                    break;

                case Def.TYPE_CHANGE_FRAGMENT_LEVEL_3:
                    changeFragment(LevelFragment.newInstance(3));
                    break;

                case Def.TYPE_CHANGE_FRAGMENT_OLD_LESSON:
                    changeFragment(new OldLessonFragment());
                    break;

                // Writing practice is started through UtilFunction instead of being swapped into
                // the container.
                case Def.TYPE_CHANGE_OPEN_WRITING:
                    UtilFunction.startKoreanWriting(HomeActivity.this);
                    break;

                case Def.TYPE_CHANGE_FRAGMENT_FAVORITE:
                    changeFragment(new FavoriteFragment());
                    break;

                case Def.TYPE_CHANGE_FRAGMENT_SETTING:
                    changeFragment(new SettingFragment());
                    break;
            }
            // Returning false lets the Handler's own handleMessage run afterwards; this Handler
            // does not override it, so that call does nothing.
            return false;
        }
    });

    @Override
    public void onClick(View view) {
        // Every item first toggles the menu through helper, then acts 300 ms later on a new Timer
        // thread, which the task cancels so that it ends. Fragment switches go through
        // handerChangeFragment to get back to the main thread; the other items call their action
        // straight from the Timer thread.
        switch (view.getId()) {
            case com.jalnotia.koreanlistening.R.id.menu_level_1:
                helper.changeStatus(helper.getState());
                Timer timer1 = new Timer();
                timer1.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer1.cancel();
                        // The field is set before the message is sent, so by the time the handler
                        // runs it already names the screen being shown.
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_LEVEL_1);
                        handerChangeFragment.sendEmptyMessage(Def.TYPE_CHANGE_FRAGMENT_LEVEL_1);
                    }
                }, Def.DUR);

                break;

            case com.jalnotia.koreanlistening.R.id.menu_level_2:
                helper.changeStatus(helper.getState());
                Timer timer2 = new Timer();
                timer2.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer2.cancel();
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_LEVEL_2);
                        handerChangeFragment.sendEmptyMessage(Def.TYPE_CHANGE_FRAGMENT_LEVEL_2);
                    }
                }, Def.DUR);
                break;

            case com.jalnotia.koreanlistening.R.id.menu_level_3:
                helper.changeStatus(helper.getState());
                Timer timer3 = new Timer();
                timer3.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer3.cancel();
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_LEVEL_3);
                        handerChangeFragment.sendEmptyMessage(Def.TYPE_CHANGE_FRAGMENT_LEVEL_3);
                    }
                }, Def.DUR);
                break;

            case com.jalnotia.koreanlistening.R.id.menu_old_lesson:
                helper.changeStatus(helper.getState());
                Timer timer4 = new Timer();
                timer4.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer4.cancel();
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_OLD_LESSON);
                        handerChangeFragment.sendEmptyMessage(Def.TYPE_CHANGE_FRAGMENT_OLD_LESSON);
                    }
                }, Def.DUR);
                break;

            case com.jalnotia.koreanlistening.R.id.menu_writing:
                helper.changeStatus(helper.getState());
                Timer timer5 = new Timer();
                timer5.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer5.cancel();
                        setTypeChangeFragment(Def.TYPE_CHANGE_OPEN_WRITING);
                        handerChangeFragment.sendEmptyMessage(Def.TYPE_CHANGE_OPEN_WRITING);
                    }
                }, Def.DUR);
                break;

            case com.jalnotia.koreanlistening.R.id.menu_share:
                helper.changeStatus(helper.getState());
                Timer timer6 = new Timer();
                timer6.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer6.cancel();
                        // Shares the app name and description strings; the call is made directly
                        // on the Timer thread.
                        UtilFunction.share(HomeActivity.this, getString(com.jalnotia.koreanlistening.R.string.app_name), getString(com.jalnotia.koreanlistening.R.string.app_des));
                    }
                }, Def.DUR);
                break;

            case com.jalnotia.koreanlistening.R.id.menu_app_jalnotia:
                helper.changeStatus(helper.getState());
                Timer timer7 = new Timer();
                timer7.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer7.cancel();
                        Intent frontendActivity = new Intent(HomeActivity.this, JalnotiaAppActivity.class);
                        // Started straight from the Timer thread, with no message through the
                        // handler.
                        startActivity(frontendActivity);
                    }
                }, Def.DUR);
                break;

            case com.jalnotia.koreanlistening.R.id.menu_fav:
                helper.changeStatus(helper.getState());
                Timer timer8 = new Timer();
                timer8.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer8.cancel();
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_FAVORITE);
                        handerChangeFragment.sendEmptyMessage(Def.TYPE_CHANGE_FRAGMENT_FAVORITE);
                    }
                }, Def.DUR);
                break;

            case com.jalnotia.koreanlistening.R.id.menu_rating:
                helper.changeStatus(helper.getState());
                Timer timer9 = new Timer();
                timer9.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer9.cancel();
                        // Passes this app's own package name so the store page opened is for this
                        // app.
                        UtilFunction.gotoAppMarket(HomeActivity.this, getPackageName());
                    }
                }, Def.DUR);
                break;

            case com.jalnotia.koreanlistening.R.id.menu_mail:
                helper.changeStatus(helper.getState());
                Timer timer10 = new Timer();
                timer10.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer10.cancel();
                        // The feedback address comes from the library R class, while the app name
                        // comes from the app's own R class.
                        UtilFunction.sendFeedback(HomeActivity.this, getString(com.jalnotia.koreanlistening.R.string.app_name), getString(R.string.email_deverloper));
                    }
                }, Def.DUR);
                break;

            case com.jalnotia.koreanlistening.R.id.menu_setting:
                helper.changeStatus(helper.getState());
                Timer timer11 = new Timer();
                timer11.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer11.cancel();
                        setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_SETTING);
                        handerChangeFragment.sendEmptyMessage(Def.TYPE_CHANGE_FRAGMENT_SETTING);
                    }
                }, Def.DUR);
                break;
        }
    }

    /**
     * Configures the process-wide ImageLoader singleton. new Handler() binds to the calling
     * thread's looper, so the caller must be on a thread with a looper; onCreate calls it on the
     * main thread.
     */
    public static void initImageLoader(Context context) {
        // Every display fades in over 500 ms after a 50 ms delay, resets the view first, and
        // caches in memory and on disk; ARGB_8888 uses 4 bytes a pixel, so a 500x500 image takes
        // 1,000,000 bytes.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .delayBeforeLoading(50)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .handler(new Handler())
                .build();

        // Two worker threads, one step below normal priority, take tasks in arrival order; the LRU
        // memory cache holds 1024 * 1024 = 1,048,576 bytes, and only one size of each image is
        // kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(2)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(1024 * 1024))
                .memoryCacheSize(1024 * 1024)
                .memoryCacheSizePercentage(13)
                .imageDownloader(new BaseImageDownloader(context))
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        // init must come before getInstance is used for loading; imageloader then points at that
        // configured instance.
        ImageLoader.getInstance().init(config);
        imageloader = ImageLoader.getInstance();
    }

    /**
     * onStart runs every time the activity becomes visible, so the download is attempted again on
     * each return to this screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getJalnotiaAppDB();
    }

    /*
    Jalnotia App
     */
    private void getJalnotiaAppDB(){
        // Asks for a directory with at least 2097152 bytes (2 MiB) free; when there is none, null
        // skips the download entirely.
        File sdcard = UtilStorage.getStorageDirByMinFreeSpace(this, "com.jalnotia", 2097152L, true);
        if(UtilFunction.isOnline(this) && sdcard!=null) {
            // The source URL and target file name both come from the library R class strings.
            String apkUrl = getResources().getString(R.string.url_database_jalnotia_app);
            String dirPath = sdcard.getAbsolutePath();
            // Returning here skips the download and getAppList for this onStart.
            if (dirPath == null)
                return;
            String fileName = getResources().getString(R.string.sdcard_jalnotia_db_new);
            // The file is written to the chosen directory under the name from sdcard_jalnotia_db_new.
            // getAppList runs only after a download completes. Errors are dropped silently, so a
            // failed attempt is retried only at the next onStart.
            AndroidNetworking.download(apkUrl, dirPath, fileName)
                    .setTag("downloadJalnotiaApp")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setDownloadProgressListener(new DownloadProgressListener() {
                        // Progress is ignored; the listener is empty.
                        @Override
                        public void onProgress(long bytesDownloaded, long totalBytes) {
                        }
                    })
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Runs only after the whole file has been written, so getAppList sees
                            // a finished file.
                            getAppList();
                        }

                        @Override
                        public void onError(ANError anError) {
                        }
                    });
        }

    }
}
