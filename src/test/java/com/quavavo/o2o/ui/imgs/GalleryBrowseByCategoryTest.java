/*
 * Follows picture library links through HandleUtil.handUri into ImagesV2Activity or
 * GalleryListActivity, backed by the stub server's store. Each test first gets a fresh sign key
 * and drops it afterwards, so requests use a key issued by this server. The filter menu is opened
 * through item_menu_1, laid out by hand, and a choice is tapped. The test then waits for the list
 * to reload and checks its label, its count, and the intent for the large view. Records and the
 * fragment's static picture cache are cleared in finally, so the tests do not see each other's
 * data.
 */
package com.quavavo.o2o.ui.imgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.index.message.MessageBoxTest;
import com.quavavo.o2o.ui.imgs.entity.ImageViewPagerEntity;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.common.qopenengine.QPIEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The picture library opened by its link: the link's filter is chosen, the pictures come from the
 * stand-in, another filter asks again, and a picture opens large with the list it came from; a filter with
 * nothing says so.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryBrowseByCategoryTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    @Before
    public void getKey() throws Exception {
        // The key is expired first so that checkKey really fetches a new one from this server. The
        // wait then blocks until the key has arrived, since the picture requests need it.
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
        QPIManager.checkKey(null);
        MessageBoxTest.await(() -> !QOPENService.needGetKey());
    }

    @After
    public void dropKey() {
        // Expiring the key after the test stops a later test reusing a key issued by this server.
        QOPENService.validateKey(QPIEngine.CODE_KEY_EXPIRED);
    }

    /**
     * MeasureSpec value 0 means UNSPECIFIED with size 0 for both dimensions. The layout at 480 ×
     * 1600 makes the RecyclerView bind view holders. Without it, findViewHolderForAdapterPosition
     * returns null.
     */
    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void tagLinkListsFiltersAndOpensAPictureLarge() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // handUri returns true when it took the link. The screen it chose is read back from the
        // activity it started.
        assertTrue(HandleUtil.handUri(home, "http://h5.m.example/tuku/tags-90/"));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("com.quavavo.o2o.pro.action.quavavo_gallery_v2", open.getAction());

        ActivityController<ImagesV2Activity> controller = Robolectric.buildActivity(ImagesV2Activity.class, open).setup();
        final ImagesV2Activity gallery = controller.get();
        final RecyclerView pictures = (RecyclerView) gallery.findViewById(R.id.recyclerView);
        // 玄关 (90), from the link: the two hall pictures
        MessageBoxTest.await(() -> pictures.getAdapter().getItemCount() == 2);
        assertEquals("玄关", ((TextView) gallery.findViewById(R.id.tv_item_menu_1)).getText().toString());

        gallery.findViewById(R.id.item_menu_1).performClick();
        RecyclerView menu = laidOut(gallery, R.id.menu_view);
        // Adapter position 1 is assumed to hold tag 2 in the menu's order. The click goes to the
        // text child, which carries the listener.
        menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text).performClick(); // 客厅 (2)
        MessageBoxTest.await(() -> pictures.getAdapter().getItemCount() == 1);
        assertEquals("客厅", ((TextView) gallery.findViewById(R.id.tv_item_menu_1)).getText().toString());

        laidOut(gallery, R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent large = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImagesMtBrowse.class.getName(), large.getComponent().getClassName());
        // The large view receives the whole list under "mtArr", the tapped index 0, and the active
        // filter's id "2" under "types".
        ArrayList<ImageViewPagerEntity> set = large.getParcelableArrayListExtra("mtArr");
        assertEquals("703", set.get(0).getId());
        assertEquals(0, large.getIntExtra("position", -1));
        assertEquals("2", large.getStringExtra("types"));

        // 卫生间 (28) has no picture: the list empties and says so
        gallery.findViewById(R.id.item_menu_1).performClick();
        // Position 3 is tag 28, which has no pictures. The empty-state view is looked up until it
        // exists, because it is found only once the empty result arrives.
        laidOut(gallery, R.id.menu_view).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.text).performClick();
        MessageBoxTest.await(() -> gallery.findViewById(R.id.notFoundMassage) != null);
        assertEquals("没有找到相关图片", ((TextView) gallery.findViewById(R.id.notFoundMassage)).getText().toString());
        assertEquals(0, pictures.getAdapter().getItemCount());
        // The full lifecycle is run down so the screen does not outlive the test.
        controller.pause().stop().destroy();
    }

    /** Scrolled to the end of the first hundred, the list asks for page 2 and shows its pictures. */
    @Test
    public void scrollingPastTheFirstPageLoadsTheSecond() throws Exception {
        java.util.List<com.alibaba.fastjson.JSONObject> added = new ArrayList<>();
        // The 100 added pictures have ids "90" to "999", all tagged 90. With the two already
        // stored there are 102: a first page of 100 and a second page of two.
        for (int i = 0; i < 100; i++) {
            com.alibaba.fastjson.JSONObject picture = new com.alibaba.fastjson.JSONObject();
            picture.put("id", "9" + i);
            picture.put("tags", "90");
            picture.put("img_url", "http://img.example/images/cover.png?9" + i);
            added.add(server.get().store().insert("o2o_tuku_pics", picture));
        }
        // pics is static and shared by the screen. Left filled by another test, it would skip the
        // load being measured.
        ImageListFragment.pics.clear(); // the screen's shared cache: the list loads afresh
        try {
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            assertTrue(HandleUtil.handUri(home, "http://h5.m.example/tuku/tags-90/"));
            ActivityController<ImagesV2Activity> controller =
                    Robolectric.buildActivity(ImagesV2Activity.class, shadowOf(home).getNextStartedActivity()).setup();
            final RecyclerView pictures = (RecyclerView) controller.get().findViewById(R.id.recyclerView);
            MessageBoxTest.await(() -> pictures.getAdapter().getItemCount() == 100);
            // A scroll far past the content reaches the list's end, which triggers the page-2
            // request.
            laidOut(controller.get(), R.id.recyclerView).scrollBy(0, 100000);
            MessageBoxTest.await(() -> pictures.getAdapter().getItemCount() == 102); // page 2: the last two
            controller.pause().stop().destroy();
        } finally {
            for (com.alibaba.fastjson.JSONObject picture : added) {
                server.get().store().remove("o2o_tuku_pics", picture);
            }
            // The cache is cleared again because it now holds the added pictures, which are being
            // removed from the store.
            ImageListFragment.pics.clear();
        }
    }

    /** Back closes a filter's choices; the same filter tapped again opens them again. */
    @Test
    public void backClosesTheChoicesAndTheSameFilterOpensThemAgain() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(HandleUtil.handUri(home, "http://h5.m.example/tuku/tags-90/"));
        ActivityController<ImagesV2Activity> controller =
                Robolectric.buildActivity(ImagesV2Activity.class, shadowOf(home).getNextStartedActivity()).setup();
        ImagesV2Activity gallery = controller.get();
        // isShown is true only if this view and all its ancestors are visible.
        android.view.View choices = gallery.findViewById(R.id.menu_window_layout);
        gallery.findViewById(R.id.item_menu_1).performClick();
        assertTrue(choices.isShown());
        gallery.onBackPressed();
        // Back closes the choices with GONE rather than finishing the activity.
        assertEquals(android.view.View.GONE, choices.getVisibility());
        gallery.findViewById(R.id.item_menu_1).performClick();
        assertTrue(choices.isShown());
        controller.pause().stop().destroy();
    }

    @Test
    public void workSiteLinkListsSetsFiltersAndPagesThroughOne() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(HandleUtil.handUri(home, "http://h5.m.example/tuku/gongzhuang-3936/"));
        Intent open = shadowOf(home).getNextStartedActivity();
        // A work-site link opens the set list screen instead of the picture grid.
        assertEquals("com.quavavo.o2o.pro.action.gallery_list", open.getAction());

        ActivityController<GalleryListActivity> controller = Robolectric.buildActivity(GalleryListActivity.class, open).setup();
        final GalleryListActivity gallery = controller.get();
        final RecyclerView sets = (RecyclerView) gallery.findViewById(R.id.recyclerView);
        MessageBoxTest.await(() -> sets.getAdapter().getItemCount() == 1); // 酒店 (3936), from the link
        assertEquals("酒店", ((TextView) gallery.findViewById(R.id.tv_item_menu_1)).getText().toString());

        gallery.findViewById(R.id.item_menu_1).performClick();
        // The choices list is the first child of the menu window. It gets no laidOut call, so it
        // is measured and laid out here.
        RecyclerView menu = (RecyclerView) ((android.view.ViewGroup) gallery.findViewById(R.id.menu_window_layout)).getChildAt(0);
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 1600);
        menu.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.text).performClick(); // 写字楼 (3940)
        // Position 6 is tag 3940. Its single set has id 22003, and the wait ends once that set has
        // replaced the first filter's.
        MessageBoxTest.await(() -> gallery.tagIds.size() == 1 && "22003".equals(gallery.tagIds.get(0).getId()));
        assertEquals("写字楼", ((TextView) gallery.findViewById(R.id.tv_item_menu_1)).getText().toString());

        laidOut(gallery, R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent set = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), set.getComponent().getClassName());
        ActivityController<GalleryActivity> browser = Robolectric.buildActivity(GalleryActivity.class, set).setup();
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) browser.get().findViewById(R.id.images_viewPage);
        MessageBoxTest.await(() -> pager.getAdapter().getCount() >= 3);
        // The pager is zero-based while the counter is one-based, so item 1 of three shows 2/3.
        pager.setCurrentItem(1);
        assertEquals("2/3", ((TextView) browser.get().findViewById(R.id.tv_progres)).getText().toString());
        browser.pause().stop().destroy();

        // KTV (3937) has no set: the list empties and says so
        gallery.findViewById(R.id.item_menu_1).performClick();
        // The menu kept from the first opening is laid out again so its holders are bound after
        // reopening.
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 1600);
        menu.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.text).performClick();
        // An empty tagIds list marks the reload as finished with no sets.
        MessageBoxTest.await(() -> gallery.tagIds.isEmpty());
        TextView notFound = (TextView) gallery.findViewById(R.id.notFoundMassage);
        assertTrue(notFound.isShown());
        assertEquals("没有找到相关图片", notFound.getText().toString());
        controller.pause().stop().destroy();
    }
}
