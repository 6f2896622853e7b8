/*
 * Drives the translate features on a home screen whose lessons were copied with French as the app
 * language. The translate icon on a topic row and the toolbar dictionary button both open
 * DictionaryActivity, whose WebView loads a Google Translate URL from Korean to French. With no
 * network, the icon only shows a toast. The last test opens Settings from the side menu and checks
 * that a transcript tap sends one word, and, once the sentence switch is flipped, the whole
 * sentence. Screenshots of the dictionary and settings screens are saved for inspection.
 */
package com.jalnotia.englishlistening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.englishlistening.common.Def;
import com.jalnotia.englishlistening.common.Util;
import com.jalnotia.englishlistening.fragment.SettingFragment;
import com.jalnotia.englishlistening.translate.DictionaryActivity;
import com.jalnotia.koreanlistening.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslateTest {

    /** Copies the lesson database (message 3) in a language the topics have no column for, then opens home. */
    private HomeActivity home() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The fr code is the target language and reappears as tl=fr in every URL asserted below;
        // it is committed before the copy and the home screen read it.
        ctx.getSharedPreferences("eaglecs_lib_language", Context.MODE_PRIVATE).edit().putString("language_code", "fr").commit();
        TestUtil.copyDatabase(ctx);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView topics = home.findViewById(R.id.listcategory);
        // Waits for rows as well as an adapter, because the tests click views inside the first row
        // straight after.
        TestUtil.waitUntil(() -> topics.getAdapter() != null && topics.getChildCount() > 0);
        return home;
    }

    private DictionaryActivity open(Intent intent) {
        return Robolectric.buildActivity(DictionaryActivity.class, intent).setup().get();
    }

    private String loadedUrl(DictionaryActivity dictionary) {
        // The URL the shadow WebView was last asked to load, or null if nothing was loaded.
        return shadowOf((WebView) dictionary.findViewById(R.id.webview_translate)).getLastLoadedUrl();
    }

    @Test
    public void topicTranslateIconAndToolbarDictionaryOpenTheTranslator() throws Exception {
        HomeActivity home = home();
        ListView topics = home.findViewById(R.id.listcategory);
        topics.getChildAt(0).findViewById(R.id.img_translate).performClick();
        DictionaryActivity dictionary = open(shadowOf(home).getNextStartedActivity());
        TestUtil.screenshot(dictionary, "translate-dictionary");
        assertEquals("인사", ((TextView) dictionary.findViewById(R.id.tv_word)).getText().toString());
        // text= is the UTF-8 percent-encoding of the same word: each Hangul syllable takes three
        // bytes, so 인사 becomes six escapes. sl=ko is the source and tl=fr the target.
        assertEquals("https://translate.google.com/?sl=ko&tl=fr&text=%EC%9D%B8%EC%82%AC&op=translate", loadedUrl(dictionary));

        home.findViewById(R.id.img_dictionary).performClick();
        Intent combo = shadowOf(home).getNextStartedActivity();
        // The button's intent is matched through the package manager, which must resolve it to
        // DictionaryActivity rather than to another handler.
        assertEquals(DictionaryActivity.class.getName(), home.getPackageManager().resolveActivity(combo, 0).activityInfo.name);
        // Opened without a word, the page keeps the ko-to-fr pair and leaves text= empty.
        assertEquals("https://translate.google.com/?sl=ko&tl=fr&text=&op=translate", loadedUrl(open(combo)));
    }

    @Test
    public void offlineTranslateIconShowsMessageAndOpensNothing() throws Exception {
        HomeActivity home = home();
        // A null active network makes the app see no connection, so the tap must show the
        // no-internet toast and start no activity.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((ListView) home.findViewById(R.id.listcategory)).getChildAt(0).findViewById(R.id.img_translate).performClick();
        assertEquals(home.getString(R.string.no_internet_connect_translate), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Taps the second character of a laid-out transcript and returns what was sent to the translator. */
    private String tapTranscript(HomeActivity home) {
        String content = "커피 한 잔 주세요. 따뜻한 걸로 드릴까요?";
        TextView tv = new TextView(home);
        tv.setText(content);
        // touchTranslate attaches the tap handling to tv with the full text. Measuring and laying
        // out afterwards is what makes getLayout below non-null.
        Util.touchTranslate(home, tv, content);
        tv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tv.layout(0, 0, 1000, tv.getMeasuredHeight());
        Layout layout = tv.getLayout();
        float x = (layout.getPrimaryHorizontal(1) + layout.getPrimaryHorizontal(2)) / 2;
        long now = SystemClock.uptimeMillis();
        // No ACTION_DOWN precedes this event, so the result depends on the handler acting on the
        // lift alone.
        tv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, layout.getLineBottom(0) / 2f, 0));
        // The chosen text arrives in Def.EXTRA_WORD_TRANSLATE; if the tap started no activity,
        // this line throws.
        return shadowOf(home).getNextStartedActivity().getStringExtra(Def.EXTRA_WORD_TRANSLATE);
    }

    @Test
    public void settingsSwitchTurnsTranscriptTapsFromWordToSentence() throws Exception {
        HomeActivity home = home();
        androidx.appcompat.widget.Toolbar toolbar = home.findViewById(R.id.toolbar);
        TestUtil.tapMenuIcon(home);
        home.findViewById(R.id.menu_setting).performClick();
        // Settings is found through the activity's platform fragment manager under the tag
        // "fragment", and it appears asynchronously, hence the wait.
        TestUtil.waitUntil(() -> home.getFragmentManager().findFragmentByTag("fragment") instanceof SettingFragment);
        TestUtil.screenshot(home, "translate-settings");
        assertEquals(home.getString(R.string.menu_setting), toolbar.getTitle().toString());

        assertEquals("커피", tapTranscript(home));
        home.findViewById(R.id.switch_translate_sentence).performClick();
        // By default, a tap on 피 yields the word 커피. After the switch, the same tap yields the
        // sentence around it, up to and including its full stop.
        assertEquals("커피 한 잔 주세요.", tapTranscript(home));
    }
}
