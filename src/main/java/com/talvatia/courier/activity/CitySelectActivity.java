/*
 * Shows a sectioned list of cities fetched from the server and returns the tapped city to the
 * caller as a RESULT_OK result under "_model". A letter side bar jumps the list to a section. A
 * scroll listener keeps a floating index label showing the current section letter and pushes it up
 * as the next section's header arrives. The top line shows the last known location's city and,
 * when tapped, picks the matching city from the list. With no location it asks for fine location
 * permission, and a grant starts location through the application's data manager.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.model.LocationModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.courier.view.SideBar;

import app.courier.adapter.LocationAdapter;
import app.network.ApiClient;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CitySelectActivity extends BaseActivity
        implements SideBar.OnPressChangeListener, LocationAdapter.OnCitySelectListener {

    public SideBar sideBar;
    public TextView indexText;


    public RecyclerView cityRecyclerView;
    public LocationAdapter cityAdapter;
    public List<LocationModel> cityList;

    public LinearLayoutManager layoutManager;
    public TextView topText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_city_select);
    }

    @Override
    public boolean needsPermissionHelper() {
        return true;
    }

    @Override
    public void onRationaleRequired(String[] permissions) {
        permissionHelper.showRationale(permissions);
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
        // Once permission is granted, location is started here, but the top label is set only in
        // initContent.
        CustomApplication.getInstance().getDataManager().startLocation();
    }

    @Override
    public void initContent() {

        setTitle("切换城市");
        setLeftVisible(true);

        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBar.setToastView((TextView) findViewById(R.id.toastTextView));
        sideBar.setTextSize(35);
        sideBar.setChooseColor(getResources().getColor(R.color.home_btn_bg_color));
        sideBar.setOnPressChangeListener(this);

        indexText = (TextView) findViewById(R.id.indexTv);
        topText = (TextView) findViewById(R.id.topTv);

        // The last location is read once; a location found later does not change the label on this
        // screen.
        final BDLocation location = CustomApplication.getInstance().getDataManager().lastLocation;
        if (location != null) {
            String cityNm = location.getCity();
            topText.setText(String.format("当前定位：%s", !TextUtils.isEmpty(cityNm) ? cityNm : "定位失败"));
            topText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matches by exact city name and stops at the first hit; with no match, or
                    // before the list has loaded, the tap does nothing.
                    for (LocationModel city : cityList) {
                        if (city.cityNm.equals(location.getCity())) {
                            onCitySelected(city);
                            break;
                        }
                    }
                }
            });
        } else {
            topText.setText("定位失败");
            permissionHelper.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        cityRecyclerView = (RecyclerView) findViewById(R.id.extrusion_rv);
        layoutManager = new LinearLayoutManager(this);
        cityRecyclerView.setLayoutManager(layoutManager);
        cityRecyclerView.setOnScrollListener(new CitySectionScrollListener());
        cityAdapter = new LocationAdapter(this);
        cityAdapter.setListener(this);
        cityRecyclerView.setAdapter(cityAdapter);

        cityList = new ArrayList<>();
        requestCities();
    }

    /**
     * Keeps indexText in line with the first visible row: it shows that row's section letter and
     * slides up when the next section's header is about to reach the top.
     */
    public class CitySectionScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);

            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            // The section is a character code, such as 'A', so casting it to char gives the letter
            // to show.
            int currentSection = cityAdapter.getSectionForPosition(firstVisible);
            char sectionLetter = (char) currentSection;//当前组的分类字母
            char nextSection = 0;
            // The section value is a character code. After 'Z' the next section is '#', and '#' has
            // no next section, which gives nextHeadSection -1.
            if (currentSection == 'Z') nextSection = '#';
            else if (currentSection == '#') nextSection = ((char) 0);
            else nextSection = (char) (currentSection + 1);//后一组的分类字母

            int nextHeadSection = nextSection == 0 ? -1 :
                    cityAdapter.findPositionForChar(nextSection);//后一组头部的index
            ViewGroup.MarginLayoutParams indexParams = (ViewGroup.MarginLayoutParams)
                    indexText.getLayoutParams();
            // The label is reset to the top and given the current letter when the first visible
            // row is this section's head, the next section's head, or the row just above it.
            if (firstVisible == cityAdapter.getPositionForSection(currentSection) ||
                    firstVisible == nextHeadSection ||
                    firstVisible == nextHeadSection - 1) {
                indexParams.topMargin = 0; //恢复topMargin值为0
                indexText.setLayoutParams(indexParams);
                indexText.setVisibility(View.VISIBLE);
                indexText.setText(String.valueOf(sectionLetter));
            }

            // Example: with a label 40 px high and the top row's bottom at 25 px, topMargin
            // becomes -15, so the next header pushes the label partly out of view.
            if (nextHeadSection == (firstVisible + 1)) {

                View nextItemView = rv.getChildAt(0);
                if (nextItemView != null) {
                    int indexHeight = indexText.getHeight();
                    int indexBottom = nextItemView.getBottom();

                    if (indexBottom < indexHeight) {
                        indexParams.topMargin = indexBottom - indexHeight;
                        indexText.setLayoutParams(indexParams);
                    } else {
                        indexParams.topMargin = 0;
                        indexText.setLayoutParams(indexParams);
                    }
                }
            }
        }
    }


    /**
     * 获取城市列表
     */
    private void requestCities() {
        HashMap<String, String> params = ApiClient.newVersionParams();
        ApiClient.postXml(HttpUri.CHANGE_CITYS, params, this);
    }

    @Override
    public void onRequestSuccess(HttpUri action, XmlNodeData data) {
        super.onRequestSuccess(action, data);
        // Every successful reply is treated as the city list, since requestCities is the only
        // request this class makes.
        cityList.clear();
        cityList = DataUtils.toBeanList(DataUtils.getMapValue(data, "citys", "city"), LocationModel.class);
        cityAdapter.setItems(cityList);
    }

    @Override
    public void onCitySelected(LocationModel city) {
        Intent intent = new Intent();
        intent.putExtra("_model", city);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLetterChanged(String letter) {
        // -1 means no city starts with that letter, and then the list does not move.
        int position = cityAdapter.findPositionForLetter(letter);
        if (position != -1) {
            scrollToPosition(position);
        }
    }

    /**
     * An offset of 0 puts the item at the top edge, so the scroll listener then shows that item's
     * section letter.
     */
    public void scrollToPosition(int pos) {
        if (layoutManager != null)
            layoutManager.scrollToPositionWithOffset(pos, 0);
    }

}
