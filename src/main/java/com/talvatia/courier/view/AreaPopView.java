/*
 * Three-wheel picker for province, city and county, read from the local Province table, whose rows
 * repeat province and city fields for each county. setupWheels configures the wheels, creates one
 * AreaWheelAdapter per level and loads the first province with its first city's counties. Moving
 * the province wheel reloads the city list and the first city's counties, and resets both lower
 * wheels to the top. Moving the city wheel reloads only the counties. OK reports the county row
 * under the third wheel to areaListener.
 */
package com.talvatia.courier.view;

import android.content.Context;
import android.view.View;

import com.talvatia.choosewheelview.view.BaseWheelPopView;
import com.talvatia.choosewheelview.view.WheelView;
import com.talvatia.courier.adapter.AreaWheelAdapter;

import app.data.Province;
import app.data.ProvinceTable;
import com.talvatia.courier.view.OnWheelChangedListener;
import com.talvatia.courier.view.OnWheelScrollListener;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class AreaPopView extends BaseWheelPopView {
    /**
     * The three adapters are assigned only inside setupWheels. The wheel listeners and
     * loadInitialData read all of them, so none is usable before setupWheels has run.
     */
    public AreaWheelAdapter provinceAdapter;
    public AreaWheelAdapter cityAdapter;
    public AreaWheelAdapter countryAdapter;

    public AreaPopView(Context context) {
        super(context);
    }

    @Override
    public void setupWheels() {
        setShowCengter(true);

        //设置省份
        wheel1.setVisibility(View.VISIBLE);
        wheel1.setVisibleItems(7);
        wheel1.setCurrentItem(0);
        wheel1.setViewAdapter(provinceAdapter = new AreaWheelAdapter(getContext(), AreaWheelAdapter.AreaType.PROVINCE));
        // Fires on each change of the current item. The scroll-finished listener below repeats the
        // same refresh when scrolling stops, so both paths leave the lower wheels matching the
        // province.
        wheel1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                provinceAdapter.setSelectedPosition(wheel.getCurrentItem());
                Province prov = provinceAdapter.getItem(wheel.getCurrentItem());
                if (prov == null) return;

                // Concatenating with "" turns the code into a String for the query, whatever type
                // getProvCd returns.
                List<Province> cityList = queryCities("" + prov.getProvCd());
                cityAdapter.setItems(cityList);
                wheel2.setCurrentItem(0);

                // With no cities, the county adapter keeps its previous items.
                if (!cityList.isEmpty()) {
                    Province city = cityList.get(0);
                    List<Province> countyList = queryCounties("" + city.getCityCd());
                    countryAdapter.setItems(countyList);
                    wheel3.setCurrentItem(0);
                }
            }
        });

        wheel1.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                provinceAdapter.setSelectedPosition(wheel.getCurrentItem());
                Province prov = provinceAdapter.getItem(wheel.getCurrentItem());
                if (prov == null) return;

                List<Province> cityList = queryCities("" + prov.getProvCd());
                cityAdapter.setItems(cityList);
                wheel2.setCurrentItem(0);

                if (!cityList.isEmpty()) {
                    Province city = cityList.get(0);
                    List<Province> countyList = queryCounties("" + city.getCityCd());

                    countryAdapter.setItems(countyList);
                    wheel3.setCurrentItem(0);
                }
            }
        });

        //设置城市
        wheel2.setVisibility(View.VISIBLE);
        wheel2.setVisibleItems(7);
        wheel2.setCurrentItem(0);
        wheel2.setViewAdapter(cityAdapter = new AreaWheelAdapter(getContext(), AreaWheelAdapter.AreaType.CITY));
        wheel2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                cityAdapter.setSelectedPosition(wheel.getCurrentItem());
                Province city = cityAdapter.getItem(wheel.getCurrentItem());
                if (city == null) return;

                // Only the county wheel is refreshed; the province wheel and its selection stay as
                // they are.
                List<Province> countyList = queryCounties("" + city.getCityCd());
                countryAdapter.setItems(countyList);
                wheel3.setCurrentItem(0);
            }
        });
        wheel2.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                cityAdapter.setSelectedPosition(wheel.getCurrentItem());
                Province city = cityAdapter.getItem(wheel.getCurrentItem());
                if (city == null) return;

                List<Province> countyList = queryCounties("" + city.getCityCd());
                countryAdapter.setItems(countyList);
                wheel3.setCurrentItem(0);
            }
        });

        //设置区县
        wheel3.setVisibility(View.VISIBLE);
        wheel3.setVisibleItems(7);
        wheel3.setCurrentItem(0);
        wheel3.setViewAdapter(countryAdapter = new AreaWheelAdapter(getContext(), AreaWheelAdapter.AreaType.COUNTRY));
        wheel3.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The county wheel has no wheel below it, so it only records the selection in its
                // adapter.
                countryAdapter.setSelectedPosition(wheel.getCurrentItem());
            }
        });
        wheel3.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                countryAdapter.setSelectedPosition(wheel.getCurrentItem());
            }
        });

        //加载数据
        loadInitialData();
    }

    private void loadInitialData() {
        // Grouping by province code keeps one row per province, even though the table holds one
        // row per county.
        List<Province> provinceList = SQLite.select().from(Province.class).groupBy(ProvinceTable.provCdProperty).queryList();
        this.provinceAdapter.setItems(provinceList);

        List<Province> cityList = null;
        // An empty table leaves the city and county adapters without items, and a province with no
        // cities leaves the county adapter empty too.
        if (provinceList != null && !provinceList.isEmpty()) {
            cityList = queryCities("" + provinceList.get(0).getProvCd());
        }

        List<Province> countyList = null;
        if (cityList != null && !cityList.isEmpty()) {
            this.cityAdapter.setItems(cityList);
            countyList = queryCounties("" + cityList.get(0).getCityCd());
        }

        if (countyList != null && !countyList.isEmpty()) {
            this.countryAdapter.setItems(countyList);
        }
    }

    /**
     * Cities of one province, one row each by grouping on city code. For example, a province
     * stored as five county rows across two cities returns two rows.
     */
    private List<Province> queryCities(String provCd) {
        return SQLite.select().from(Province.class)
                .where(ProvinceTable.provCdProperty.is(provCd))
                .groupBy(ProvinceTable.cityCdProperty).queryList();
    }

    /**
     * Counties of one city, one row per county code. Each row also carries its province and city
     * fields, which is what onOkClicked hands to the listener.
     */
    private List<Province> queryCounties(String cityCd) {
        return SQLite.select().from(Province.class)
                .where(ProvinceTable.cityCdProperty.is(cityCd))
                .groupBy(ProvinceTable.countyCdProperty).queryList();
    }

    @Override
    public void onOkClicked() {
        super.onOkClicked();
        if (areaListener != null) {
            // Reads the adapter at the wheel's position with no null check, unlike the wheel
            // listeners. The listener therefore receives whatever getItem returns, even when the
            // county list is empty.
            Province item = countryAdapter.getItem(wheel3.getCurrentItem());
            areaListener.onAreaSelected(item);
        }
    }

    /**
     * Replaces only the province items; the city and county wheels keep what they show until the
     * province wheel moves.
     */
    public void setModels(List<Province> models) {
        provinceAdapter.setItems(models);
    }

    /**
     * 设置AreaPopView监听器
     */
    public void setOnAreaPopViewListener(AreaPopView.OnAreaSelectedListener onAreaPopViewListener) {
        this.areaListener = onAreaPopViewListener;
    }


    @Override
    public void onWheelRootClicked() {
    }

    /**
     * Null until setOnAreaPopViewListener is called; while it is null, OK only runs the base
     * behaviour.
     */
    public AreaPopView.OnAreaSelectedListener areaListener;

    /**
     * AreaPopView选项被选择时回调
     */
    public interface OnAreaSelectedListener {
        void onAreaSelected(Province areaItem);
    }
}
