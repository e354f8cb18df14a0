/*
 * Stand-in for VerticalTabLayout's tab view (q.rorbin.verticaltablayout), under the name this project's
 * caller uses: one tab, its title in a TextView coloured by its selected state.
 */
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TabItemView extends FrameLayout {
    private final TextView title;
    private final TabItemConfig.TabTextStyle style;

    TabItemView(Context context, TabItemConfig.TabTextStyle style) {
        super(context);
        this.style = style == null ? new TabItemConfig.TabTextStyle.TabTextStyleBuilder().build() : style;
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        title.setPadding(pad, pad, pad, pad);
        title.setText(this.style.text);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.style.size);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setChecked(false);
    }

    public TextView getTitleView() {
        return title;
    }

    void setChecked(boolean checked) {
        setSelected(checked);
        title.setTextColor(checked ? style.selectedColor : style.normalColor);
    }
}
