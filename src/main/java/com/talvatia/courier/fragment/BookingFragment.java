/*
 * Acts as a placeholder tab for booked items. It inflates item_booking, and its initViews does
 * nothing. Each time the tab is shown again after being hidden, it toasts that there is no data.
 */
package com.talvatia.courier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talvatia.courier.R;

/**
 * 预约件tab
 */

public class BookingFragment extends Fragment {

    public void initViews(View v) {
    }

    public void showEmptyToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.item_booking, container, false);
        initViews(root);
        return root;
    }

    /**
     * Initial display does not pass through onHiddenChanged, so the toast appears only on later
     * show transitions.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showEmptyToast("暂无数据");
        }
    }
}
