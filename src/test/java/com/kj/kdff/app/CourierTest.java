/*
 * Checks, against the StandIn server started before each test, that one paid, logged-in TD courier
 * leaves the token and login flag in shared preferences, its point, user and staffer rows in
 * SQLite, and a normal staffer state in MyDataUtils.
 */
package com.kj.kdff.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldeto.mylib.common.SharedUtils;
import com.kj.kdff.app.db.SQLiteDB;
import com.kj.kdff.app.utils.MyDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared fixture leaves the app as its own login flow does, for a TD courier. */
@RunWith(RobolectricTestRunner.class)
public class CourierTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @Test
    public void loggedInCourierIsStoredAsTheLoginFlowLeavesIt() throws Exception {
        Courier c = Courier.paidLoggedIn("TD");
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Reads only the first row of each table, so this checks the fixture's data, not the row
        // count.
        SQLiteDB db = new SQLiteDB(app);
        // The token held in memory must equal the stored one, so both come from the same login.
        assertEquals(MyDataUtils.token, SharedUtils.getString("wdb_spb", app, "token"));
        assertTrue(SharedUtils.getBoolean("wdb_spb", app, "isLogin"));
        assertEquals(c.stippleGuid, db.queryBindPoint().get(0).getStippleGuid());
        assertEquals(c.phone, db.queryUser().get(0).getUserName());
        assertEquals("TD", db.queryStaffers().get(0).getExpCode());
        assertTrue(MyDataUtils.stafferState.isNormal());
        assertFalse(db.isEmptyDB("STAFFER"));
    }
}
