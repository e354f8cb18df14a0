/*
 * ListView adapter for the city picker that groups cities by their sort letters. Each row shows
 * the city name, and the first row of a group also shows that group's letter as a header. The
 * SectionIndexer methods map a row to the character code of its first sort letter, and a code back
 * to the first row starting with it.
 */
package com.quavavo.o2o.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.model.tuangou.SortModelBean;

import java.util.List;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public final class CityListAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModelBean> sortList = null;
    private Activity activity;

    public CityListAdapter(List<SortModelBean> sortList, Activity activity) {
        this.sortList = sortList;
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return this.sortList.size();
    }

    @Override
    public final Object getItem(int position) {
        return sortList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        SortModelBean mContent = sortList.get(position);
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = activity.getLayoutInflater()
                    .inflate(R.layout.city_change_item, null);
            holder.name = (TextView) view.findViewById(R.id.tvCityName);
            holder.catalog = (TextView) view.findViewById(R.id.catalog);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The section is the code of the row's first sort letter ('B' gives 66). A row gets the
        // header only when it is the first row whose upper-cased first letter equals that code.
        int section = getSectionForPosition(position);

        // 分组的第一项显示字母标题
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(mContent.getSortLetters());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }

        holder.name.setText(mContent.getAreaname());
        return view;

    }

    final class ViewHolder {
        TextView catalog;
        TextView name;
    }

    @Override
    public final int getSectionForPosition(int position) {
        // The sort letters must be non-empty, since charAt(0) is read directly.
        return sortList.get(position).getSortLetters().charAt(0);
    }

    @Override
    public final int getPositionForSection(int section) {
        // This is a linear scan from the top, so the first matching row wins and each lookup costs
        // O(n); getView calls it for every row it binds.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = sortList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // When no row matched, it returns -2 for an uppercase letter A–Z (codes 65–90) and -1 for
        // any other character.
        if (section >= 65 && section <= 90) {
            return -2;
        }
        return -1;
    }

    @Override
    public final Object[] getSections() {
        return null;
    }

}
