/*
 * View contract for the city list: it shows a loaded city list or an empty state.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.city.CityListEntity;

public class CityListContract {

    public interface CityListView extends BaseView {

        void showCities(CityListEntity cityListEntity);

        void showEmpty();

    }
}
