/*
 * Tests DataBaseManager under Robolectric: streams, repositories and showcase keys are inserted,
 * read back through cursors flattened by rows, and deleted.
 */
package com.dormera.teleperu2.db;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {

    /**
     * Each row becomes | followed by its columns joined by spaces, so no rows give the empty
     * string; the cursor is closed here.
     */
    private static String rows(Cursor cursor) {
        String rows = "";
        while (cursor.moveToNext())
            for (int i = 0; i < cursor.getColumnCount(); i++)
                rows += (i == 0 ? "|" : " ") + cursor.getString(i);
        cursor.close();
        return rows;
    }

    @Test
    public void streamsRepositoriesAndShowcaseKeysAreStoredReadAndDeleted() {
        DataBaseManager db = new DataBaseManager(RuntimeEnvironment.getApplication());
        db.insertStreaming(1, "Canal 7", "http://a", "#C62828");
        db.insertStreaming(2, "Latina", "http://b", "#1565C0");
        assertEquals("|1 Canal 7 http://a #C62828|2 Latina http://b #1565C0", rows(db.readStreaming()));
        // A stream can be deleted by its URL as well as by its id.
        db.deleteStreaming("http://a");
        assertEquals("|2 Latina http://b #1565C0", rows(db.readStreaming()));
        db.deleteStreaming(2);
        assertEquals("", rows(db.readStreaming()));

        db.insertRepository("http://a");
        // The repeated URL adds no row and takes no id, so the ids read back are 1 and 2.
        db.insertRepository("http://a");
        db.insertRepository("http://b");
        assertEquals("|1 http://a|2 http://b", rows(db.readRepository()));
        db.deleteRepository(1);
        assertEquals("|2 http://b", rows(db.readRepository()));
        // Without an argument, every repository is removed.
        db.deleteRepository();
        assertEquals("", rows(db.readRepository()));

        db.insertShowCase(4, "menu");
        // Only the key column comes back, not the label.
        assertEquals("|4", rows(db.getKeyShowCase()));
    }
}
