/*
 * Wires the two views of UpdateKdActivity into its fields and sends their clicks to onViewClicked.
 * Each click goes through a debouncing listener, so quick repeat taps on the same view are
 * ignored. unbind clears both fields and listeners and may be called only once.
 */
package com.talvatia.courier.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UpdateKdActivity_ViewBinding implements Unbinder {

    public UpdateKdActivity target;
    public View viewCourierCompanyTv;
    public View viewBtnNext;

    @UiThread
    public UpdateKdActivity_ViewBinding(UpdateKdActivity target) {
        // With no source view given, the window's decor view is used as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdateKdActivity_ViewBinding(final UpdateKdActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.courier_company_tv, "field 'courierCompanyTv' and method 'onViewClicked'");
        target.courierCompanyTv = Utils.castView(view, R.id.courier_company_tv, "field 'courierCompanyTv'", TextView.class);
        viewCourierCompanyTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        viewBtnNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateKdActivity target = this.target;
        // A second unbind finds target already null and throws, so bindings are cleared only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.courierCompanyTv = null;
        target.btnNext = null;

        // The listeners are removed so the views no longer refer to the activity through their
        // anonymous click classes.
        viewCourierCompanyTv.setOnClickListener(null);
        viewCourierCompanyTv = null;
        viewBtnNext.setOnClickListener(null);
        viewBtnNext = null;
    }
}
