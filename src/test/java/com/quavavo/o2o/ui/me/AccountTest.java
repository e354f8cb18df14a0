/*
 * Drives the account screens under Robolectric against a stub server, checking each action in the
 * server's store or the local database, not only on screen. The single test signs in once and then
 * runs in order: adding an address, listing it, changing gender, region, nickname and password,
 * uploading an avatar, viewing it full screen, and signing out. Sign-out comes last, after every
 * step that acts as the signed-in user. Work that finishes asynchronously is checked by passing a
 * Callable to SignInTest.await and asserting its result is true.
 */
package com.quavavo.o2o.ui.me;

import static com.quavavo.o2o.ui.login.SignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.model.db.Address;
import com.quavavo.o2o.ui.login.SignInTest;
import com.quavavo.o2o.util.db.QuavavoDBHelper;
import com.quavavo.stubserver.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Signed in once (the seed's user 13800000000): addresses (a malformed mobile is refused, a good address is saved on
 * the server, listed and kept in the local database), then the profile (the nickname shown; gender, region, nickname,
 * password, avatar, shown full screen) and signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * As a class rule the stub server is set up once around the whole class; its store is read
     * through server.get().store().
     */
    @ClassRule public static StubServerRule server = new StubServerRule();

    /**
     * Reads the row with id 1 from the store's "users" table on every call, so each check sees the
     * server's current values rather than a copy taken earlier; the waiting Callables call it
     * repeatedly.
     */
    private static com.alibaba.fastjson.JSONObject user() {
        return server.get().store().find("users", "id", 1);
    }

    @org.junit.Before
    public void setUp() throws Exception {
        // Setup and teardown are SignInTest's helpers, so any change to them there also changes
        // how this class starts and ends.
        SignInTest.freshStart();
    }

    @org.junit.After
    public void tearDown() throws Exception {
        SignInTest.settle();
    }

    @Test
    public void addressesAndProfileChangesReachTheServer() throws Exception {
        // user() reads id 1, so this account is taken to be that row of the seed.
        SignInTest.signIn("13800000000", "123456");
        // The intent's action is "add"; AddressTest opens the same screen with the intent the
        // list's edit button starts instead.
        final MyAddressAddActivity add = Robolectric.buildActivity(MyAddressAddActivity.class,
                new Intent().setAction("add")).setup().get();
        ((EditText) add.findViewById(R.id.address_user_name)).setText("张三");
        ((EditText) add.findViewById(R.id.address_mobile)).setText("17012345678");
        ((TextView) add.findViewById(R.id.address_area)).setText("北京 北京 东城区");
        ((TextView) add.findViewById(R.id.address_city_code)).setText("110101");
        ((EditText) add.findViewById(R.id.address_text)).setText("一号路 1 号");
        // The first attempt uses a mobile number the screen refuses.
        add.findViewById(R.id.title_complete).performClick();
        // Checked right after the click, not awaited, so the refusal must happen on the click
        // itself, before any request.
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.address_mobile)).setText("13912345678");
        // With the number corrected the save goes to the server, and the screen's finish is
        // awaited because it comes after the reply.
        add.findViewById(R.id.title_complete).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        }));
        // Exactly one server row, carrying the corrected number, shows the refused attempt saved
        // nothing.
        assertEquals(1, server.get().store().all("o2o_addresses").size());
        assertEquals("13912345678", server.get().store().all("o2o_addresses").get(0).getString("mobile"));

        // A new list screen loads its rows asynchronously, so the adapter count is awaited rather
        // than read at once.
        final MyAddressListActivity list = Robolectric.buildActivity(MyAddressListActivity.class).setup().get();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) list.findViewById(R.id.address_list)).getAdapter().getCount() == 1;
            }
        }));
        // The one local Address row shows the list keeps what it loads from the server in the
        // database.
        assertEquals(1, QuavavoDBHelper.getInstance().query(Address.class).execute().toList().size());

        // the profile: the user's nickname shown, then gender, nickname, password (checked before it is sent)
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        final TextView shownName = (TextView) profile.findViewById(R.id.user_name);
        // The nickname is loaded after setup, so the shown name is awaited.
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return "tester".equals(shownName.getText().toString());
            }
        }));
        // The gender row opens the choice; the server stores the female choice as "2" in the
        // user's "sex" field.
        profile.findViewById(R.id.gender_row).performClick();
        profile.findViewById(R.id.gender_female).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(user().getString("sex"));
            }
        }));

        // the region: picked on the province, city and district wheels, shown and sent
        final UserInfoActivity region = profile;
        // The wheels are not turned, so whatever they show first is accepted; only the shape of
        // the result can be checked.
        region.findViewById(R.id.city_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        final String area = ((TextView) region.findViewById(R.id.city_text)).getText().toString();
        // Three space-separated parts: province, city and district.
        assertEquals(3, area.split(" ").length);
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                // Both the shown region name and the code kept in the user_city_code view must
                // reach the server, as area_name and area_id.
                return area.equals(user().getString("area_name")) && ((TextView) region.findViewById(R.id.user_city_code))
                        .getText().toString().equals(user().getString("area_id"));
            }
        }));

        final MyUpdateNameActivity name = Robolectric.buildActivity(MyUpdateNameActivity.class).setup().get();
        ((EditText) name.findViewById(R.id.name_edit)).setText("new name");
        // Saving the nickname finishes the screen once the server has answered, so finishing is
        // awaited before the stored nick_name is read.
        name.findViewById(R.id.title_complete).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return name.isFinishing();
            }
        }));
        assertEquals("new name", user().getString("nick_name"));

        MyUpdatePasswordActivity screen = Robolectric.buildActivity(MyUpdatePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("123456");
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText("secret1");
        ((EditText) screen.findViewById(R.id.confirm_pwd)).setText("secret2");
        // The new password and its confirmation differ, so the click shows the password_error
        // dialog.
        screen.findViewById(R.id.submit_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.password_error),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Read at once: the password on the server is unchanged, so the mismatch is caught before
        // anything is sent.
        assertEquals("123456", user().getString("password"));

        ((EditText) screen.findViewById(R.id.confirm_pwd)).setText("secret1");
        // With matching fields the change is sent and the stored password is awaited.
        screen.findViewById(R.id.submit_btn).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return "secret1".equals(user().getString("password"));
            }
        }));

        // the avatar: a picture from the gallery is uploaded and becomes the user's face image
        java.io.File picture = java.io.File.createTempFile("face", ".jpg");
        // A small file with a .jpg name serves as the picked picture.
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        final UserInfoActivity avatar = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // onActivityResult is called directly, with request code 2 and RESULT_OK, as if the
        // gallery had returned this file.
        avatar.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                String url = user().getString("absolute_face_image_url");
                // The server's uploaded files are served under "/o2ome/files/", so the URL shows
                // the upload reached it.
                return url != null && url.contains("/o2ome/files/");
            }
        }));

        // a tap on the avatar shows it full screen; a tap there closes it
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the cached "face_image" value equals the server's URL, so the avatar
                // tap below opens the uploaded picture.
                return user().getString("absolute_face_image_url").equals(com.quavavo.o2o.common.AppCache.getInstance().getSecureValue("face_image"));
            }
        }));
        avatar.findViewById(R.id.avatar).performClick();
        // The avatar tap starts an activity; its intent is captured and used to build
        // ShowImageActivity, whose "url" extra is checked against the server.
        Intent full = org.robolectric.Shadows.shadowOf(avatar).getNextStartedActivity();
        ShowImageActivity shown = Robolectric.buildActivity(ShowImageActivity.class, full).setup().get();
        assertEquals(user().getString("absolute_face_image_url"), full.getStringExtra("url"));
        // A tap anywhere on the full-screen image's root view closes it.
        shown.findViewById(R.id.rootView).performClick();
        assertTrue(shown.isFinishing());

        // sign out: confirmed, the session is gone, on the server too
        final String session = com.quavavo.o2o.common.AppCache.getInstance().getSecureValue("sessionid");
        // Sign-out asks first; the positive button confirms it.
        avatar.findViewById(R.id.logout_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                // The session id is read before signing out, because afterward the cached value is
                // empty.
                return android.text.TextUtils.isEmpty(com.quavavo.o2o.common.AppCache.getInstance().getSecureValue("sessionid"));
            }
        }));
        // Checked after the session is cleared, so the profile screen has closed by then.
        assertTrue(avatar.isFinishing());
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                // The server's qopen_sessions row for the old id must be gone too, not only the
                // local copy.
                return server.get().store().find("qopen_sessions", "sessionid", session) == null;
            }
        }));
    }
}
