package com.jalnotia.englishlistening;


import android.widget.ListView;


import com.jalnotia.koreanlistening.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README: mvn -B test -Dtest=StartApp): starts the app from its launcher under Robolectric,
 * the Android host here, with the stand-in server of stubs/ on 127.0.0.1, follows it from SplashActivity to
 * HomeActivity and saves each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestUtil.screenshot(splash, "1-splash");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestUtil.nextStarted(splash)).setup().get();
        ListView topics = home.findViewById(R.id.listcategory);
        TestUtil.waitUntil(() -> topics.getAdapter() != null);
        TestUtil.screenshot(home, "2-home");
        TestUtil.tapMenuIcon(home);
        TestUtil.screenshot(home, "3-menu");
    }
}
