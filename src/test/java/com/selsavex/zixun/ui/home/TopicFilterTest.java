/*
 * Loads the topic filter groups from the stub server through TopicFilterPresenter into a
 * TopicFilterPopupWindow, then drives the popup's buttons. The test view keeps the groups and
 * binds them to the popup, so the groups must arrive before a label is chosen. Confirm must report
 * the label count, the labels and the order, and "time_desc" comes back as the number 1. Reset
 * followed by confirm must report zero labels.
 */
package com.selsavex.zixun.ui.home;

import static com.selsavex.zixun.RemoteAwait.until;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.ServiceFactory;
import com.selsavex.zixun.TopicFilterContract;
import com.selsavex.zixun.TopicFilterPresenter;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.topic.TopicFilterGroupEntity;
import com.selsavex.zixun.model.topic.TopicFilterItemEntity;
import com.selsavex.zixun.widget.popupwindow.TopicFilterPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The topics tab's filter sheet: the groups from the stand-in; confirm hands on the labels chosen and the order. */
@RunWith(ZixunTestRunner.class)
public class TopicFilterTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void confirmHandsOnTheChosenLabelsAndOrder() throws Exception {
    TopicFilterPopupWindow popup = new TopicFilterPopupWindow(RuntimeEnvironment.getApplication());
    View view = new View(popup);
    new TopicFilterPresenter(ServiceFactory.create(), view).loadFilters();
    // groups is set only in showGroups, so a non-null value means the load has answered and the
    // popup is bound.
    until(() -> view.groups != null);
    assertEquals(2, view.groups.size());

    List<TopicFilterItemEntity> chosen = new ArrayList<>();
    // Picks the second item of the first group, which the assertion below expects to be named
    // "北欧".
    chosen.add(view.groups.get(0).getItemList().get(1));
    popup.setSelectFilterLabels(chosen);
    popup.setOrderBy("time_desc");
    // An Object array lets the listener lambda store its three arguments, since lambdas capture
    // only effectively final locals.
    final Object[] confirmed = new Object[3];
    popup.setOnFilterConfirmClickListener((count, labels, orderBy) -> {
      confirmed[0] = count;
      confirmed[1] = labels;
      confirmed[2] = orderBy;
    });
    // Takes the third child of the popup's root as the button row, with reset at index 0 and
    // confirm at index 1. The clicks and casts depend on that child order.
    ViewGroup buttons = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(2);
    buttons.getChildAt(1).performClick();
    assertEquals(1, confirmed[0]);
    assertEquals("北欧", ((List<TopicFilterItemEntity>) confirmed[1]).get(0).getName());
    // setOrderBy was given the string "time_desc", but the listener receives the number 1.
    assertEquals(1, confirmed[2]);

    // Reset clears the labels; confirm then hands on none.
    buttons.getChildAt(0).performClick();
    // Only the confirm after reset is checked; the reset click alone is not.
    buttons.getChildAt(1).performClick();
    assertEquals(0, confirmed[0]);
  }

  /**
   * Topic filter view that records the groups it is shown and binds them to the popup; its other
   * hooks do nothing.
   */
  static class View implements TopicFilterContract.TopicFilterView {
    final TopicFilterPopupWindow popup;
    List<TopicFilterGroupEntity> groups;

    View(TopicFilterPopupWindow popup) {
      this.popup = popup;
    }

    @Override
    public void showGroups(List<TopicFilterGroupEntity> groups) {
      // This is the field the test polls, and it is set just before bindView.
      this.groups = groups;
      popup.bindView(groups);
    }

    @Override
    public void showError() {
    }

    @Override
    public void hideLoadingState() {
    }

    @Override
    public void showLoadingState() {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void dismissProgress() {
    }

    @Override
    public Context getContext2() {
      return RuntimeEnvironment.getApplication();
    }
  }
}
