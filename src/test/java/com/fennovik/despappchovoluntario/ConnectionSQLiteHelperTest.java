/*
 * Checks that raising the database version throws away stored emergencies: a row written at
 * version 1 is gone once the helper opens the same database at version 2.
 */
package com.fennovik.despappchovoluntario;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fennovik.despappchovoluntario.entities.ConnectionSQLiteHelper;
import com.fennovik.despappchovoluntario.utilities.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the emergencies table, and what a version bump does to it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionSQLiteHelperTest {

    @Test
    public void versionBumpDropsTheEmergenciesAndCreatesTheTableAgain() {
        // Version 1 creates the emergencies table on first open; the insert leaves id out and
        // binds the three values through placeholders.
        SQLiteDatabase db = new ConnectionSQLiteHelper(RuntimeEnvironment.getApplication(), Utilities.DB_NAME, null, 1).getWritableDatabase();
        db.execSQL("INSERT INTO emergencies (date, code, location) VALUES (?, ?, ?)", new Object[]{"17/12/2026 10:00", "10-1", "Plaza"});
        assertEquals(1, DatabaseUtils.queryNumEntries(db, Utilities.TABLE_EMERGENCY));
        db.close();

        // SQLiteOpenHelper calls onUpgrade when the file holds version 1 and version 2 is asked
        // for, so an empty table here means the upgrade dropped the table and created it again.
        db = new ConnectionSQLiteHelper(RuntimeEnvironment.getApplication(), Utilities.DB_NAME, null, 2).getWritableDatabase();

        assertEquals(0, DatabaseUtils.queryNumEntries(db, Utilities.TABLE_EMERGENCY));
        db.close();
    }
}
