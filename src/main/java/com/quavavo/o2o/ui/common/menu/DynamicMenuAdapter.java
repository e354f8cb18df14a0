/*
 * Adapts a DynamicMenu's items to list rows, colouring each row's TextView with colours carried by
 * the menu. The constructor removes, from the menu's own list, each item whose minVersion is newer
 * than a fixed local version, so the caller's menu is changed in place. getView asks the optional
 * SelectedIndexProvider which index is selected for this adapter's tabIndex. It then uses either
 * the checked colours or the normal ones, with defaults where the menu leaves them empty.
 * applyBackground rounds the bottom corners of the last row only.
 */
package com.quavavo.o2o.ui.common.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.common.util.Version;
import com.quavavo.o2o.model.DynamicMenu;
import com.quavavo.o2o.model.DynamicMenuItem;

import java.util.Iterator;
import java.util.List;

public final class DynamicMenuAdapter extends BaseAdapter {

    private Context context;

    private DynamicMenu menu;

    /**
     * Optional; while null, no row is drawn as selected.
     */
    private SelectedIndexProvider selector;

    /**
     * Used only as the argument passed to the selector.
     */
    private int tabIndex = 0;

    /**
     * @param tabIndex 用菜单仅仅来用来区分是第几个Tab的菜单
     */
    public DynamicMenuAdapter(Context context, int tabIndex, DynamicMenu menu) {

        // Both menu and menu.items must be non-null here, because the items list is read before
        // any check.
        this.menu = menu;

        //除去版本号不支持的地址
        Version localVersion = Version.parse("2.7.6");
        List<DynamicMenuItem> menuItems = menu.items;
        Iterator<DynamicMenuItem> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            Version version = Version.parse(iterator.next().minVersion);
            // An item is dropped when its minVersion compares greater than the local version; for
            // example, 2.8.0 is removed while 2.7.6 or lower stays. Iterator.remove deletes items
            // safely during the walk.
            if (localVersion.compareTo(version) < 0) {
                iterator.remove();
            }
        }

        this.context = context;
        this.tabIndex = tabIndex;
    }

    public final void setSelector(SelectedIndexProvider selector) {
        this.selector = selector;
    }

    /**
     * Find which menu item should be highlighted
     */
    public static interface SelectedIndexProvider {

        /**
         * @param tabIndex Which tab views the menu
         * @return Index in the menu`s items
         */
        int getSelectedIndex(int tabIndex);
    }

    @Override
    public final int getCount() {
        // A null items list counts as empty.
        return menu.items == null ? 0 : menu.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getMenuItem(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ItemHolder holder;
        // Recycled rows reuse the holder stored as their tag, so the layout is inflated and
        // findViewById runs only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tuangou_head_filter_item,
                parent, false);
            holder = new ItemHolder();
            holder.title = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        // The selection is asked for again on every row bind, so a redraw follows whatever the
        // provider now returns; Color.parseColor throws IllegalArgumentException on a menu colour
        // it cannot parse.
        if (selector != null && selector.getSelectedIndex(tabIndex) == position) {
            int bgcolor = Color.parseColor(
                TextUtils.isEmpty(menu.checkedBackgroud) ? "red" : menu.checkedBackgroud);
            applyBackground(bgcolor, holder.title, position);

            int txtcolor = Color.parseColor(
                TextUtils.isEmpty(menu.checkedColor) ? "white" : menu.checkedColor);
            holder.title.setTextColor(txtcolor);
        } else {
            // An empty background colour falls back to fully transparent.
            int bgcolor = Color.parseColor(
                TextUtils.isEmpty(menu.backgroudColor) ? "#00000000" : menu.backgroudColor);
            applyBackground(bgcolor, holder.title, position);

            int txtcolor = Color.parseColor(
                TextUtils.isEmpty(menu.textColor) ? "black" : menu.textColor);
            holder.title.setTextColor(txtcolor);
        }

        holder.title.setText(getMenuItem(position).title);

        return convertView;
    }

    public final DynamicMenuItem getMenuItem(int position) {
        return menu.items.get(position);
    }

    private void applyBackground(int bgcolor, View view, int position) {
        // position + 1 == getCount() picks the last row; for example, with 4 items only position 3
        // gets the rounded shape.
        if ((position + 1) == getCount()) {
            // 最后一项要设置圆角
            float radius = DipUtil.dipToPixels(context, 6.5f);
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the bottom corners are rounded, by 6.5dp converted to pixels.
            float[] outerR = new float[] { 0, 0, 0, 0, radius, radius, radius, radius };
            RoundRectShape rr = new RoundRectShape(outerR, null, null);
            ShapeDrawable drawable = new ShapeDrawable(rr);
            drawable.getPaint().setColor(bgcolor);
            view.setBackgroundDrawable(drawable);
        } else {
            // 非最后一项，只设置颜色即可
            view.setBackgroundColor(bgcolor);
        }
    }

    /**
     * Caches the row's title view in the row's tag so getView can reuse it.
     */
    final class ItemHolder {
        public TextView title;
    }
}
