/*
 * Lets the user pick a current city from an indexed list with a hot-cities section and, when
 * known, a "current location" section. initGestureDetector reads the opening parameters, sets up
 * the title and the index adapter, and closes the activity when no parameters parse. initData then
 * asks the presenter to refresh, and showCities adds the header sections and the full city list. A
 * tapped city, or the existing one on back, is saved through CityHelper.
 */
package com.selsavex.zixun.ui.city;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.common.indexablerecyclerview.IndexableLayout;
import com.selsavex.zixun.R;
import com.selsavex.zixun.BaseIndexAdapter;
import com.selsavex.zixun.CityHelper;
import com.selsavex.zixun.CityListContract;
import com.selsavex.zixun.CityListModel;
import com.selsavex.zixun.CityListPresenter;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.IndexSection;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.model.city.CityInfo;
import com.selsavex.zixun.model.city.CityListEntity;
import com.selsavex.zixun.model.city.CityOpenParams;
import com.selsavex.zixun.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CityPickActivity extends BaseActivity<CityListPresenter> implements CityListContract.CityListView {
    @BindView(R.id.indexable_layout)
    IndexableLayout mIndexableLayout;

    /**
     * Start as the name and pinyin from the opening parameters and are replaced by a tapped city;
     * onBackPressed saves whatever they hold.
     */
    private String cityName, cityPinyin;
    private CityIndexAdapter indexAdapter;

    /**
     * Runs the presenter's refresh, whose result comes back through showCities.
     */
    @Override
    public void initData() {
        presenter = new CityListPresenter(CityListModel.getInstance(), this);
        presenter.refresh();
    }

    @Override
    public void initGestureDetector() {
        // openParams is parsed as CityOpenParams; if that gives null, the activity finishes and
        // the rest of the setup is skipped.
        final CityOpenParams openParam = CommonUtils.fromJson(openParams, CityOpenParams.class);
        if (openParam == null) {
            finish();
            return;
        }
        cityName = openParam.getName();
        cityPinyin = openParam.getPinyin();

        hideLogo();
        setTitleBarColor(com.selsavex.zixun.R.color.color_white);
        setNavIcon(ResourceUtils.getDrawable(this, com.selsavex.zixun.R.drawable.ic_back_nav));
        setTitleTextColor(com.selsavex.zixun.R.color.color_text_black);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CityPickActivity.class);
                onBackPressed();
                MethodInfo.onClickEventEnd();
            }
        });
        // The title includes the current city name when one was passed in.
        if (!TextUtils.isEmpty(cityName)) {
            setTitleText(String.format("当前城市-%s", cityName));
        } else {
            setTitleText("当前城市");
        }

        mIndexableLayout.setCompareMode(0);
        indexAdapter = new CityIndexAdapter(this);
        mIndexableLayout.setAdapter(indexAdapter);

        // A tap saves a new CityInfo holding only the tapped name and pinyin, then finishes
        // without going through onBackPressed.
        indexAdapter.setOnItemClickListener(new BaseIndexAdapter.OnItemClickListener<CityInfo>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CityInfo entity) {
                cityName = entity.getCityName();
                cityPinyin = entity.getPinyin();
                CityInfo cityInfo = new CityInfo();
                cityInfo.setCityName(cityName);
                cityInfo.setPinyin(cityPinyin);
                CityHelper.saveCurrentCity(cityInfo);
                finish();
            }
        });

    }

    /**
     * Back saves the name and pinyin held at that moment as the current city, which is usually the
     * ones passed in when the activity opened.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CityInfo cityInfo = new CityInfo();
        cityInfo.setCityName(cityName);
        cityInfo.setPinyin(cityPinyin);
        CityHelper.saveCurrentCity(cityInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activty_city_pick;
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showCities(CityListEntity entity) {
        // The hot section is always added with index "热". The "#" section with the one passed-in
        // name is added only when a name is known; the full list comes last.
        if (entity == null) return;
        IndexSection<CityInfo> section = new IndexSection<>(indexAdapter, "热", "热门城市", entity.getHotCities());
        mIndexableLayout.addHeaderAdapter(section);
        if (!TextUtils.isEmpty(cityName)) {
            List<CityInfo> cityInfos = new ArrayList<>();
            cityInfos.add(new CityInfo(cityName));
            section = new IndexSection<>(indexAdapter, "#", "您当前可能在", cityInfos);
            mIndexableLayout.addHeaderAdapter(section);
        }
        indexAdapter.setCities(entity.getCities());
    }

    /**
     * Inflates index header rows and city rows from two separate layouts and binds only the header
     * title and the city name.
     */
    static class CityIndexAdapter extends BaseIndexAdapter<CityInfo> {
        private LayoutInflater inflater;

        public CityIndexAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return new TitleViewHolder(inflater.inflate(R.layout.list_item_index_city_layout, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new CityNameViewHolder(inflater.inflate(R.layout.list_item_city_layout, parent, false));
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
            ((TitleViewHolder) holder).titleView.setText(indexTitle);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, CityInfo entity) {
            ((CityNameViewHolder) holder).nameView.setText(entity.getCityName());
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public TitleViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.row_title);
            }
        }

        class CityNameViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;

            public CityNameViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.row_name);
            }
        }
    }
}
