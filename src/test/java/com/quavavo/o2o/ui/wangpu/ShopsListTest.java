/*
 * Opens the shops list for user 104 and checks its rows. openShops marks the sign key expired,
 * asks for a new one from this class's server, waits until no key is needed, then stores the user
 * id in AppCache. After that it builds WangpuActivity, waits for three items, and lays out the
 * list so row holders exist. One test checks the first row's title and tag and that tapping it
 * starts an Activity. The other first caches two messages for one shop through MsgUtil and checks
 * which message that shop's row shows.
 */
package com.quavavo.o2o.ui.wangpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.index.message.MessageBoxTest;
import com.quavavo.o2o.index.message.MsgBase;
import com.quavavo.o2o.index.message.entity.PushMessage;
import com.quavavo.o2o.index.message.msgUtil.MsgUtil;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.common.qopenengine.QPIEngine;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shops list: the user's shops from the stand-in, the closest relation first, a shop opening its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsListTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    /** The sign key outlives this class in statics, and its stand-in stops: drop the key. */
    @After
    public void dropKey() {
        // Expiring the key after each test keeps a later class from signing with a key issued by
        // this class's server.
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
    }

    @Test
    public void shopsAreListedAndOpen() throws Exception {
        WangpuActivity shops = openShops();
        RecyclerView list = (RecyclerView) shops.findViewById(R.id.contentRecycler);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("宜家居建材旗舰店", ((TextView) first.itemView.findViewById(R.id.titleView)).getText().toString());
        assertEquals("购买过", ((TextView) first.itemView.findViewById(R.id.tagView)).getText().toString());

        first.itemView.performClick();
        // Only the fact that some Activity was started is checked, not which one.
        assertNotNull(shadowOf(shops).getNextStartedActivity());
    }

    /** A shop's older read text message and newer unread picture message: the row shows the picture message, unread. */
    @Test
    public void newestKeptMessageOfTheShopIsShown() throws Exception {
        MsgUtil.saveCacheMsgs(shopMessage("9401", "门店搬迁通知", "1765700000000", true), MsgBase.TYPE_TEXT);
        // The second message's push_start is later and it is unread, so it is the one the row
        // should show, even though its message type differs.
        MsgUtil.saveCacheMsgs(shopMessage("9402", "新品上架", "1765800000000", false), MsgBase.TYPE_TEXT_IMG);

        RecyclerView list = (RecyclerView) openShops().findViewById(R.id.contentRecycler);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("新品上架", ((TextView) first.findViewById(R.id.actionView)).getText().toString());
        // The new-message mark is visible because the message shown is unread.
        assertEquals(View.VISIBLE, first.findViewById(R.id.newMsgView).getVisibility());
    }

    /** User 104 signed in, the shops list opened and laid out with its three shops. */
    private static WangpuActivity openShops() throws Exception {
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        // The null argument means no callback, so readiness is detected by polling needGetKey.
        QPIManager.checkKey(null);
        MessageBoxTest.await(() -> !QOPENService.needGetKey());
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("id", "104");
        AppCache.getInstance().saveParams(user);
        WangpuActivity shops = Robolectric.buildActivity(WangpuActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) shops.findViewById(R.id.contentRecycler);
        // Shops arrive asynchronously; the adapter is read only after it holds all three.
        MessageBoxTest.await(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        // Without measure and layout the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        list.layout(0, 0, 480, 800);
        return shops;
    }

    private static ArrayList<PushMessage> shopMessage(String id, String title, String pushStart, boolean read) {
        PushMessage message = new PushMessage();
        message.setId(id);
        message.setTitle(title);
        message.setPush_start(pushStart);
        // The shop is named only through the shopId in the jump URI, and the tests expect it to
        // match the first row.
        message.setJumpuri("http://m.mall.example/page/wangpu/dynamic-app.html?shopId=3001");
        message.setRead(read);
        ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
        messages.add(message);
        return messages;
    }
}
