package com.talvatia.courier.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import f.c.c;
import f.c.e_2;

/**
 * Wires the two views of UpdateKdActivity to its fields and forwards their clicks to
 * onViewClicked.
 */
public class UpdateKdActivity_ViewBinding implements Unbinder {

    public UpdateKdActivity target;
    public View viewCourierCompanyTv;
    public View viewBtnNext;

    @UiThread
    public UpdateKdActivity_ViewBinding(UpdateKdActivity target) {
        // Without an explicit source, views are taken from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdateKdActivity_ViewBinding(final UpdateKdActivity target, View source) {
        this.target = target;

        View view;
        view = e_2.e(source, R.id.courier_company_tv, "field 'courierCompanyTv' and method 'onViewClicked'");
        target.courierCompanyTv = e_2.c(view, R.id.courier_company_tv, "field 'courierCompanyTv'", TextView.class);
        // The view is kept here so unbind can clear its listener after the target fields are
        // nulled.
        viewCourierCompanyTv = view;
        view.setOnClickListener(new c() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        view = e_2.e(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = e_2.c(view, R.id.btn_next, "field 'btnNext'", Button.class);
        viewBtnNext = view;
        view.setOnClickListener(new c() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateKdActivity target = this.target;
        // Unbinding twice is an error rather than a no-op.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.courierCompanyTv = null;
        target.btnNext = null;

        viewCourierCompanyTv.setOnClickListener(null);
        viewCourierCompanyTv = null;
        viewBtnNext.setOnClickListener(null);
        viewBtnNext = null;
    }
}
