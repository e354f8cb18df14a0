/*
 * Base for home fragments with a search header. A tap anywhere on the search container posts a
 * SearchEvent tagged "Home" on the app event bus, and initView draws the search glyph from the app
 * icon font.
 */
package com.selsavex.zixun.ui.base;

import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mikepenz.iconics.IconicsDrawable;
import com.selsavex.zixun.R;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.BasePresenter;
import com.selsavex.zixun.SearchEvent;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.typeface.ZxttFont;

public abstract class BaseHomeSearchFragment<P extends BasePresenter> extends BaseContainerFragment<P> {

    @BindView(R.id.search_icon)
    ImageView mSearchIcon;

    @OnClick(R.id.search_container)
    protected void doSearch() {
        // The fragment does not open search itself; whatever listens to the bus for SearchEvent
        // handles it.
        EventBus.getInstance().post(new SearchEvent("Home"));
    }

    @Override
    public void initView() {
        // The icon is 12dp in color_bababa. Subclasses call super.initView so this still runs.
        IconicsDrawable iconDrawable = new IconicsDrawable(getContext2()).icon(ZxttFont.Icon.ico_search).sizeDp(12).colorRes(R.color.color_bababa);
        mSearchIcon.setImageDrawable(iconDrawable);
    }
}
