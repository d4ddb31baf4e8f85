/*
 * Checks the track DAO through the singleton database: adding rows, replacing a row by adding its
 * id again, updating the sync fields of one row, ordering by creation time newest first, and
 * filtering pending rows. Every DAO call goes through inBackground, and the database is reset
 * after each test so rows do not carry over.
 */
package com.pelrator.trackmyad.database;

import static com.pelrator.trackmyad.TestSupport.dao;
import static com.pelrator.trackmyad.TestSupport.inBackground;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.pelrator.trackmyad.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TrackDatabaseTest {

    @After
    public void closeDatabase() throws Exception {
        TestSupport.resetDatabase();
    }

    /**
     * Only id, vehicle and creation time vary between rows. The server creation time is set one
     * millisecond later, so the test can tell the two dates apart after a round trip.
     */
    private static DataModel row(String id, String vehicle, long createdAt) {
        DataModel model = new DataModel(id, "u1", "12.5", "77.25", null, null, vehicle, "Ravi", "9876543210", null, true, false, new Date(createdAt));
        model.setServerCreatedAt(new Date(createdAt + 1));
        return model;
    }

    private static List<DataModel> all() throws Exception {
        return inBackground(new Callable<List<DataModel>>() {
            @Override
            public List<DataModel> call() {
                return dao().getAllData();
            }
        });
    }

    @Test
    public void storesReplacesUpdatesAndSortsRows() throws Exception {
        final Date created = new Date(1600000000123L);
        inBackground(new Callable<Void>() {
            @Override
            public Void call() {
                // 13 Sep 2020, 1 Oct 2020 and a second before the first: newest first only
                // while the stored text sorts like time.
                dao().add(row("a", "KA01", created.getTime()));
                // Row b is 18 × 86,400,000 ms = 18 days after a, and c is 1,000 ms before a, so
                // the expected newest-first order is b, a, c.
                dao().add(row("b", "KA02", created.getTime() + 18 * 86400000L));
                dao().add(row("c", "KA03", created.getTime() - 1000));
                // Adding id "a" again leaves three rows, not four, and it is the second version's
                // vehicle that is read back.
                dao().add(row("a", "KA09", created.getTime()));
                // Sets image path, pending flag, server response and message on row "c" only. Its
                // other columns, such as the vehicle number, keep their stored values.
                dao().update("server.jpg", false, "true", "Successfully Inserted..", "c");
                return null;
            }
        });

        List<DataModel> rows = all();
        assertEquals(3, rows.size());
        assertEquals("b", rows.get(0).getId());
        assertEquals("a", rows.get(1).getId());
        assertEquals("c", rows.get(2).getId());
        assertEquals("KA09", rows.get(1).getVehicleNumber());
        // Both dates must come back equal to the millisecond after storage.
        assertEquals(created, rows.get(1).getCreatedAt());
        assertEquals(new Date(created.getTime() + 1), rows.get(1).getServerCreatedAt());

        DataModel updated = rows.get(2);
        assertEquals("server.jpg", updated.getImagePath());
        assertFalse(updated.isSyncPending());
        assertEquals("true", updated.getServerResponse());
        assertEquals("Successfully Inserted..", updated.getServerMessage());
        assertEquals("KA03", updated.getVehicleNumber());
        // The replaced row "a" keeps null image path and message, so the update to "c" touched no
        // other row.
        assertNull(rows.get(1).getImagePath());
        assertNull(rows.get(1).getServerMessage());

        List<DataModel> pending = inBackground(new Callable<List<DataModel>>() {
            @Override
            public List<DataModel> call() {
                return dao().getAllPendingSyncData(true);
            }
        });
        // Only a and b remain pending, because row() creates every row as pending and the update
        // cleared the flag on c.
        assertEquals(2, pending.size());
        for (DataModel model : pending) {
            assertFalse("c".equals(model.getId()));
        }
    }
}
