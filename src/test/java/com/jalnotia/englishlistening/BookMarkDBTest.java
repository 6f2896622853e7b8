/*
 * Checks BookMarkDB word bookmarks on the Robolectric application context. Adding the same entry
 * twice keeps a single row, and a favourite entry shows up among the reminders. Removing the
 * reminder empties the reminder list but leaves the bookmark row in place.
 */
package com.jalnotia.englishlistening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnotia.englishlistening.database.BookMarkDB;
import com.jalnotia.englishlistening.entry.GeneralEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Word bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class BookMarkDBTest {
    @Test
    public void oneRowPerWordAndRemovingEndsTheReminderButKeepsTheRow() {
        BookMarkDB db = new BookMarkDB(RuntimeEnvironment.getApplication());
        GeneralEntry word = new GeneralEntry();
        word.setId(7);
        word.setTitle("커피");
        word.setFavorite(true);
        db.addBookmarkEntry(word);
        // The second add uses the same id 7, so it must not create another row.
        db.addBookmarkEntry(word);
        assertEquals(1, db.getAllBookMarkEntry().size());
        assertEquals("커피", db.getAllRemindEntry().get(0).getTitle());
        // Id 8 was never added, so it is not a reminder.
        assertFalse(db.isRemind(8));

        db.removeRemindEntry(word);
        assertTrue(db.getAllRemindEntry().isEmpty());
        assertEquals(1, db.getAllBookMarkEntry().size());
        assertFalse(db.isRemind(7));
    }
}
