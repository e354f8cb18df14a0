/*
 * Feeds a list widget with the titles of a DynamicMenu's items, dropping at construction every
 * item whose minimum version compares as negative against a fixed version. Each row's text and
 * background colours come from the menu's colour strings, with built-in fallbacks when a string is
 * empty. The row whose position equals the value an attached ListMenuHandler reports for this
 * adapter's id is drawn with the checked colours. Only the last row gets rounded bottom corners.
 */
package com.quavavo.o2o.ui.common.adapter;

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

public class DynamicListMenuAdapter extends BaseAdapter {
    private DynamicMenu menu;
    private Context context;
    private int id = 0;
    /**
     * Optional; while it is unset, no row is ever drawn as checked.
     */
    private ListMenuHandler listMenuHandler;

    public DynamicListMenuAdapter(Context context, int id, DynamicMenu menu) {
        this.menu = menu;
        //过滤菜单项
        List<DynamicMenuItem> list = menu.items;
        // Items are removed through the iterator of menu.items itself, so the DynamicMenu passed
        // in loses them too; a null items list skips the filter, and getCount then reports 0.
        Version visionCode = Version.parse("2.7.9.1");
        Iterator<DynamicMenuItem> items = list == null ? null : list.iterator();
        while (items != null && items.hasNext()) {
            DynamicMenuItem temp = items.next();
            int dIndex = visionCode.compare(Version.parse(temp.minVersion));
            if (dIndex < 0) {
                items.remove();
            }
        }

        this.context = context;
        this .id = id;
    }

    @Override
    public int getCount() {
        return menu.items == null ? 0 : menu.items.size();
    }

    @Override
    public DynamicMenuItem getItem(int position) {
        return menu.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tuangou_head_filter_item, parent, false);
            holder = new Holder();
            holder.textView = (TextView)convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }
        // The handler is asked for each row with this adapter's id, so one handler can track
        // selections for several menus; views are recycled, so both branches must set every
        // colour.
        if (listMenuHandler != null && listMenuHandler.getSelection(id) == position) {
            setBackgroundColor(Color.parseColor(TextUtils.isEmpty(menu.checkedBackgroud) ? "red" : menu.checkedBackgroud), holder.textView, position);
            holder.textView.setTextColor(Color.parseColor(TextUtils.isEmpty(menu.checkedColor) ? "white" : menu.checkedColor));
        }
        else {
            setBackgroundColor(Color.parseColor(TextUtils.isEmpty(menu.backgroudColor) ? "#00000000" : menu.backgroudColor), holder.textView, position);
            holder.textView.setTextColor(Color.parseColor(TextUtils.isEmpty(menu.textColor) ? "black" : menu.textColor));
        }

        holder.textView.setText(getItem(position).title);
        return convertView;
    }

    private void setBackgroundColor(int color, View view, int position) {
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so the
        // four zeros keep the top corners square and only the bottom two round by 6.5dp; e.g. with
        // 5 items, only position 4 takes this branch.
        if ((position + 1) == getCount()) {
            RoundRectShape rrs = new RoundRectShape(new float[] { 0, 0, 0, 0, DipUtil.dipToPixels(context, 6.5f), DipUtil.dipToPixels(context, 6.5f), DipUtil.dipToPixels(context, 6.5f), DipUtil.dipToPixels(context, 6.5f) }, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(rrs);
            shapeDrawable.getPaint().setColor(color);
            view.setBackgroundDrawable(shapeDrawable);
        } else {
            view.setBackgroundColor(color);
        }
    }

    public void setListMenuHandler(ListMenuHandler listMenuHandler) {
        this.listMenuHandler = listMenuHandler;
    }

    class Holder {
        public TextView textView;
    }

    /**
     * Lets the owner decide which position counts as checked; returning a position outside the
     * list marks no row.
     */
    public interface ListMenuHandler {
        int getSelection(int id);
    }
}
