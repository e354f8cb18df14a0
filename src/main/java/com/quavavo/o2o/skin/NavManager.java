package com.quavavo.o2o.skin;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.model.main.NavBean;
import com.quavavo.o2o.util.StreamUtil;
import com.quavavo.o2o.widget.BadgeView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen's bottom tabs: the list from cs/app/home/menu (kept in Settings), else the
 * bundled asset quavavo/nav.json; and each tab's indicator view with its badge, keyed "nav-position".
 */
public final class NavManager {

    private static final String KEY_NAV = "nav_data_json";
    private static final NavManager instance = new NavManager();

    private Context context;
    private final Map<String, View> badgeViews = new HashMap<String, View>();

    private NavManager() {
    }

    public static NavManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public List<NavBean> getNavData() {
        String json = Settings.read(KEY_NAV, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                List<NavBean> list = JSON.parseArray(json, NavBean.class);
                if (list != null && !list.isEmpty()) return list;
            } catch (Exception e) {
                Log.e("NavManager", e.getMessage(), e);
            }
        }
        try {
            InputStream in = context.getAssets().open("quavavo/nav.json");
            String bundled = new String(StreamUtil.readAll(in), "UTF-8");
            StreamUtil.safeClose(in);
            return JSON.parseArray(bundled, NavBean.class);
        } catch (Exception e) {
            throw new IllegalStateException("no bundled navigation", e);
        }
    }

    /** Stores the tab list when it parses to at least one tab; the home screen uses it on its next start. */
    public void setNavData(String json) {
        List<NavBean> list = JSON.parseArray(json, NavBean.class);
        if (list != null && !list.isEmpty()) {
            Settings.save(KEY_NAV, json);
        }
    }

    public View getItemView(int index, NavBean item) {
        View view = LayoutInflater.from(context).inflate(R.layout.o2o_nav_item, null);
        ((TextView) view.findViewById(R.id.o2o_nav_title)).setText(item.getTitle());
        ((ImageView) view.findViewById(R.id.o2o_nav_icon)).setImageResource(R.drawable.o2o_nav_icon);
        badgeViews.put("nav-" + item.getPosition(), view.findViewById(R.id.o2o_nav_badge));
        return view;
    }

    public Map<String, View> getBadgeViews() {
        return badgeViews;
    }
}
