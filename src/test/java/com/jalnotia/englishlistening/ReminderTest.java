/*
 * Checks the reminders that HomeActivity schedules. After the lesson database is copied and home
 * starts, every scheduled alarm is sent at once, and the notifications that result are read and
 * tapped. With no bookmarks, only the daily reminder is posted, and its tap opens SplashActivity.
 * With bookmarked lessons, a favourite reminder is also posted, and its tap gives an intent that
 * makes HomeActivity's favourites list show that lesson's title in red.
 */
package com.jalnotia.englishlistening;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.englishlistening.database.BookMarkDB;
import com.jalnotia.englishlistening.entry.GeneralEntry;
import com.jalnotia.englishlistening.receiver.AlarmLearnLanguageReceiver;
import com.jalnotia.englishlistening.receiver.AlarmReceiver;
import com.jalnotia.koreanlistening.R;


import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Copies the lesson database as Splash does, starts HomeActivity and fires every alarm it scheduled. */
    private List<Notification> startHomeAndFireAlarms() throws Exception {
        TestUtil.copyDatabase(app);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Set<String> receivers = new HashSet<>();
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Each alarm's target receiver class is read from its saved intent before sending. The
            // set below must then hold exactly the two receivers, though two alarms for one
            // receiver would collapse into one entry.
            receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            alarm.operation.send();
        }
        assertEquals(Set.of(AlarmLearnLanguageReceiver.class.getName(), AlarmReceiver.class.getName()), receivers);
        // Sending only queues the broadcasts; idling the main looper lets the receivers run there
        // and post their notifications before they are collected.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private Intent tap(Notification notification) throws Exception {
        // Sending the content intent records any started activity on the application's shadow, so
        // the next started activity is what the tap opened, or null if it opened none.
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void withoutFavouritesOnlyTheDailyReminderIsPostedAndOpensTheApp() throws Exception {
        List<Notification> posted = startHomeAndFireAlarms();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.reminder_daily), posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), tap(posted.get(0)).getComponent().getClassName());
    }

    @Test
    public void favouriteReminderOpensFavouritesWithThatLessonHighlighted() throws Exception {
        BookMarkDB bookMarkDB = new BookMarkDB(app);
        for (String title : new String[]{"At the Cafe", "My Morning"}) {
            GeneralEntry lesson = new GeneralEntry();
            // Ids come from the title lengths, 11 for "At the Cafe" and 10 for "My Morning", so
            // the two bookmarks get distinct ids.
            lesson.setId(title.length());
            lesson.setTitle(title);
            lesson.setDescription("");
            lesson.setFavorite(true);
            bookMarkDB.addLessonBookmark(lesson);
        }
        Notification reminder = null;
        // Keeps the notification titled with the favourite-reminder string. If several match, the
        // last one wins; if none match, reminder stays null and the next line throws.
        for (Notification n : startHomeAndFireAlarms())
            if (n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals(app.getString(R.string.reminder_favorite)))
                reminder = n;
        String lessonTitle = reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        Intent open = tap(reminder);
        // The favourites row index travels in this extra, and -1 stands for an absent extra.
        int pos = open.getIntExtra("EXTRA_PHRASE_ENTRY_POS", -1);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        ListView list = home.findViewById(R.id.list_fav);
        // The adapter is set asynchronously, so the test waits for it, then advances 500 ms so
        // that posted work, such as bringing the row into view and colouring it, can run.
        TestUtil.waitUntil(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // getChildAt counts only rows on screen, so the list position is shifted by the first
        // visible one; for example, pos 5 with rows from 3 shown gives child 2.
        TextView title = list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(R.id.title);
        assertEquals(lessonTitle, title.getText().toString());
        assertEquals(app.getColor(com.eaglecs.library.R.color.text_red_500_color), title.getCurrentTextColor());
    }
}
