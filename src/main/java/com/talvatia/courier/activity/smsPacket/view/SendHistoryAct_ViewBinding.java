/*
 * Binds the history screen's views to SendHistoryAct fields and sends taps on the date text and
 * the search image to its onViewClicked. unbind undoes all of this. Each lookup fails when a
 * required id is missing from the source view, so the constructor needs the activity's layout
 * already set. unbind may run only once: it nulls target first, so a second call throws.
 */
package com.talvatia.courier.activity.smsPacket.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.talvatia.courier.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SendHistoryAct_ViewBinding implements Unbinder {
  public SendHistoryAct target;

  /**
   * The date text view is both a target field and a click source. This reference is kept only so
   * unbind can detach its listener.
   */
  public View dateSelectTvView;

  public View imageSearchView;

  @UiThread
  public SendHistoryAct_ViewBinding(SendHistoryAct target) {
    // Searching from the window's decor view lets every id resolve anywhere in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendHistoryAct_ViewBinding(final SendHistoryAct target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.date_select_tv, "field 'dateSelectTv' and method 'onViewClicked'");
    target.dateSelectTv = Utils.castView(view, R.id.date_select_tv, "field 'dateSelectTv'", TextView.class);
    dateSelectTvView = view;
    // The debouncing listener stops several rapid taps from all reaching onViewClicked. The same
    // handler receives taps from both click sources.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.dateSelectSp = Utils.findRequiredViewAsType(source, R.id.date_select_sp, "field 'dateSelectSp'", Spinner.class);
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    // The search image is only a click source and has no field on the target, so imageSearchView
    // is its only reference.
    view = Utils.findRequiredView(source, R.id.image_search, "method 'onViewClicked'");
    imageSearchView = view;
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
    SendHistoryAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateSelectTv = null;
    target.dateSelectSp = null;
    target.inputEt = null;
    target.recyclerView = null;
    target.rootView = null;

    // Listeners are removed before the references are dropped, so these views stop calling back
    // into the released activity.
    dateSelectTvView.setOnClickListener(null);
    dateSelectTvView = null;
    imageSearchView.setOnClickListener(null);
    imageSearchView = null;
  }
}
