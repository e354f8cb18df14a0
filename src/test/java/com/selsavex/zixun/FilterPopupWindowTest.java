/*
 * Checks that FilterPopupWindow reports the index of a checked radio button to its select
 * listener. Checking radio_btn2 must report 1, agree with the test's own table from id to index,
 * and carry the label from the layout.
 */
package com.selsavex.zixun;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The build's R and resources: a layout of the project inflates, and R ids are constants. */
@RunWith(ZixunTestRunner.class)
public class FilterPopupWindowTest {
  @Test
  public void checkingASortButtonSelectsItsIndex() {
    FilterPopupWindow popup = new FilterPopupWindow(RuntimeEnvironment.getApplication());
    int[] selected = {-1};
    popup.setOnSelectListener(index -> selected[0] = index);
    RadioGroup group = popup.getContentView().findViewById(R.id.radio_group);

    group.check(R.id.radio_btn2);

    assertEquals(1, selected[0]);
    assertEquals(selected[0], indexOf(group.getCheckedRadioButtonId()));
    assertEquals("最新", ((RadioButton) group.findViewById(R.id.radio_btn2)).getText().toString());
  }

  /**
   * A switch on R ids compiles only if they are constant expressions, which is the point this
   * class makes; any other id maps to -1.
   */
  private static int indexOf(int id) {
    switch (id) {
      case R.id.radio_btn1:
        return 0;
      case R.id.radio_btn2:
        return 1;
      default:
        return -1;
    }
  }
}
