/*
 * Seeds two addresses straight into the stub server's store and then drives the list's per-row
 * edit, set-default and delete buttons. After each step it waits until the server rows, the list
 * adapter and the local Address table agree. Rows are addressed by index, so the server's row
 * order, the adapter order and the database order must stay the same for the checks to line up.
 */
package com.quavavo.o2o.ui.me;

import static com.quavavo.o2o.ui.login.SignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.R;
import com.quavavo.o2o.model.db.Address;
import com.quavavo.o2o.ui.login.SignInTest;
import com.quavavo.o2o.util.db.QuavavoDBHelper;
import com.quavavo.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The address list's rows: an address edited (an emptied name refused), another made the default,
 * one deleted; the server and the local database agree after each.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * One stub server set up around the whole class, read through server.get().
     */
    @ClassRule public static StubServerRule server = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        SignInTest.freshStart();
    }

    @After
    public void tearDown() throws Exception {
        SignInTest.settle();
    }

    /**
     * Read fresh on each call, so waiting checks see the server's current rows.
     */
    private static List<JSONObject> onServer() {
        return server.get().store().all("o2o_addresses");
    }

    /**
     * Queries the local database on each call, so the waits see rows as the app writes them.
     */
    private static List<Address> stored() {
        return QuavavoDBHelper.getInstance().query(Address.class).execute().toList();
    }

    @Test
    public void addressesAreEditedMadeDefaultAndDeleted() throws Exception {
        // The seeded rows carry user_id "104", taken to be this account's id.
        SignInTest.signIn("demo", "demo123");
        for (String name : new String[]{"张三", "李四"}) {
            JSONObject row = new JSONObject();
            row.put("user_id", "104");
            row.put("user_name", name);
            row.put("mobile", "13912345678");
            row.put("cityRegion_name", "北京 北京 东城区");
            row.put("cityRegin_id", 110101);
            row.put("address", "一号路 1 号");
            // Only the first seeded row starts as the default, so the later set-default step has
            // something to move.
            row.put("is_default", "张三".equals(name) ? 1 : 0);
            server.get().store().insert("o2o_addresses", row);
        }
        MyAddressListActivity list = Robolectric.buildActivity(MyAddressListActivity.class).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.address_list);
        // Waits for both the adapter and the local table to hold the two rows before any row is
        // used.
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() == 2 && stored().size() == 2;
            }
        }));

        // edit: the emptied name is refused, a new one is saved and the list read again
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.address_edit).performClick();
        // The edit button starts the editor; its intent is captured and used to build the screen,
        // as the list would have started it.
        Intent edit = shadowOf(list).getNextStartedActivity();
        final MyAddressAddActivity editor = Robolectric.buildActivity(MyAddressAddActivity.class, edit).setup().get();
        EditText name = (EditText) editor.findViewById(R.id.address_user_name);
        // The editor opens filled with the first row's values.
        assertEquals("张三", name.getText().toString());
        name.setText("");
        editor.findViewById(R.id.title_complete).performClick();
        // Checked at once: an empty name is refused on the click, with no request sent.
        assertFalse(editor.isFinishing());
        name.setText("王五");
        editor.findViewById(R.id.title_complete).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return editor.isFinishing();
            }
        }));
        // Robolectric does not return results by itself, so the editor's result intent is handed
        // back to the list, with 22 as the request code, which makes the list read its rows again.
        shadowOf(list).receiveResult(edit, 22, shadowOf(editor).getResultIntent());
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                // The new name must appear at index 0 on the server, in the adapter and in the
                // local table.
                return "王五".equals(onServer().get(0).getString("user_name"))
                        && "王五".equals(((Address) rows.getAdapter().getItem(0)).getUser_name())
                        && "王五".equals(stored().get(0).getUser_name());
            }
        }));

        // set default: the second address becomes the only default one
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.address_default).performClick();
        // Making the second row the default must also clear the first, both on the server and
        // locally.
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return onServer().get(1).getIntValue("is_default") == 1 && onServer().get(0).getIntValue("is_default") == 0
                        && stored().get(0).getIs_default() == 0 && stored().get(1).getIs_default() == 1;
            }
        }));

        // delete, once confirmed
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.address_delete).performClick();
        // Delete asks first; the dialog's positive button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return onServer().size() == 1 && rows.getAdapter().getCount() == 1 && stored().size() == 1;
            }
        }));
        // The second seeded address is the one left.
        assertEquals("李四", stored().get(0).getUser_name());
    }
}
