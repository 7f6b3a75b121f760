/*
 * Binds the views of the UnauthorizedAct screen to that object's fields and sends clicks on most
 * of them to its single onViewClicked handler. The constructor looks up each id under a root view
 * and casts it to the field's declared widget type. It stores the result on the target and, for
 * clickable views, also keeps its own reference and installs a debounced click listener. unbind
 * reverses this: it clears every target field, detaches each listener through the kept references,
 * and throws if called again on the same binding.
 */
package com.talvatia.courier.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.talvatia.courier.R;
import com.talvatia.courier.view.CustomBannerView;
import com.talvatia.courier.view.RedPointView;
import com.talvatia.courier.view.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Implements Unbinder so the owner can hold this object through that interface and release every
 * binding with one unbind call.
 */
public class UnauthorizedAct_ViewBinding implements Unbinder {
  /**
   * The bound object, set by the constructor and cleared by unbind, whose null check on it rejects
   * a second call.
   */
  public UnauthorizedAct target;

  /**
   * Each of these View fields keeps the same instance that was stored on the target, so unbind can
   * still remove the click listener after it has nulled the target's fields; views bound without a
   * listener have no such field.
   */
  public View reserveRbView;

  public View findRbView;

  public View myRbView;

  public View tabMenuRgView;

  public View img1View;

  public View textLabelView;

  public View img2View;

  public View messageBadgeView;

  public View img3View;

  public View findBadgeView;

  public View img4View;

  public View myBadgeView;

  public View splitLineView;

  public View titleView;

  public View contentView;

  public View listView;

  public View refreshLayoutView;

  public View bannerView;

  public View rl1View;

  public View rl2View;

  public View rl3View;

  public View searchEtView;

  public View searchIvView;

  public View rbScanView;

  public View rl4View;

  public View rl5View;

  public View rl6View;

  @UiThread
  public UnauthorizedAct_ViewBinding(UnauthorizedAct target) {
    // Uses the target's window decor view as the search root, so each id is looked up across the
    // whole window; the content view must already be set, or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any given root view; the UiThread annotation marks that this, like the listener
   * setup it performs, belongs on the main thread.
   */
  @UiThread
  public UnauthorizedAct_ViewBinding(final UnauthorizedAct target, View source) {
    this.target = target;

    // Scratch variable reused by every step: it receives the located view, which is copied into a
    // target field and a kept field and given its listener before the next lookup overwrites it.
    View view;
    // findRequiredView throws IllegalStateException when no view with this id exists under source,
    // and the quoted description goes into that message; steps run in order, so a failure part way
    // leaves earlier fields assigned and their listeners installed.
    view = Utils.findRequiredView(source, R.id.rb_reserve, "field 'rbReserve' and method 'onViewClicked'");
    // castView throws IllegalStateException if the found view is not a RadioButton, so a layout
    // whose widget under this id has another type fails at bind time.
    target.rbReserve = Utils.castView(view, R.id.rb_reserve, "field 'rbReserve'", RadioButton.class);
    reserveRbView = view;
    // DebouncingOnClickListener keeps a flag shared by all its instances: a click clears it and
    // posts a reset to the main thread, so a second click on any of these views before that reset
    // runs is dropped, and two fast taps on different views give one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every listener forwards to this same method with the clicked view, so onViewClicked must
        // tell the sources apart itself from the view it receives.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_find, "field 'rbFind' and method 'onViewClicked'");
    target.rbFind = Utils.castView(view, R.id.rb_find, "field 'rbFind'", RadioButton.class);
    findRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_my, "field 'rbMy' and method 'onViewClicked'");
    target.rbMy = Utils.castView(view, R.id.rb_my, "field 'rbMy'", RadioButton.class);
    myRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The RadioGroup is bound like the buttons inside it, with its own listener also forwarding to
    // onViewClicked, so the handler may see both the group and its buttons.
    view = Utils.findRequiredView(source, R.id.rg_tab_menu, "field 'rgTabMenu' and method 'onViewClicked'");
    target.rgTabMenu = Utils.castView(view, R.id.rg_tab_menu, "field 'rgTabMenu'", RadioGroup.class);
    tabMenuRgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img1, "field 'img1' and method 'onViewClicked'");
    target.img1 = Utils.castView(view, R.id.img1, "field 'img1'", ImageView.class);
    img1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView, "field 'textView' and method 'onViewClicked'");
    target.textView = Utils.castView(view, R.id.textView, "field 'textView'", TextView.class);
    textLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img2, "field 'img2' and method 'onViewClicked'");
    target.img2 = Utils.castView(view, R.id.img2, "field 'img2'", ImageView.class);
    img2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // messageRoundTv and myRoundTv are checked as RedPointView while findRoundTv below is a plain
    // TextView, so the target's field types must match those classes one for one.
    view = Utils.findRequiredView(source, R.id.message_round_tv, "field 'messageRoundTv' and method 'onViewClicked'");
    target.messageRoundTv = Utils.castView(view, R.id.message_round_tv, "field 'messageRoundTv'", RedPointView.class);
    messageBadgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img3, "field 'img3' and method 'onViewClicked'");
    target.img3 = Utils.castView(view, R.id.img3, "field 'img3'", ImageView.class);
    img3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.find_round_tv, "field 'findRoundTv' and method 'onViewClicked'");
    target.findRoundTv = Utils.castView(view, R.id.find_round_tv, "field 'findRoundTv'", TextView.class);
    findBadgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img4, "field 'img4' and method 'onViewClicked'");
    target.img4 = Utils.castView(view, R.id.img4, "field 'img4'", ImageView.class);
    img4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_round_tv, "field 'myRoundTv' and method 'onViewClicked'");
    target.myRoundTv = Utils.castView(view, R.id.my_round_tv, "field 'myRoundTv'", RedPointView.class);
    myBadgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // splitLine is stored without castView, so its target field is a plain View and any widget
    // under this id is accepted.
    view = Utils.findRequiredView(source, R.id.splitLine, "field 'splitLine' and method 'onViewClicked'");
    target.splitLine = view;
    splitLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // ivContent is checked as a FrameLayout, so the layout element under iv_content must be a
    // FrameLayout or a subclass of it.
    view = Utils.findRequiredView(source, R.id.iv_content, "field 'ivContent' and method 'onViewClicked'");
    target.ivContent = Utils.castView(view, R.id.iv_content, "field 'ivContent'", FrameLayout.class);
    contentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // setOnClickListener also makes a view clickable, which here applies even to containers such
    // as this list and the refresh layout below.
    view = Utils.findRequiredView(source, R.id.recyclerView_1, "field 'recyclerView1' and method 'onViewClicked'");
    target.recyclerView1 = Utils.castView(view, R.id.recyclerView_1, "field 'recyclerView1'", RecyclerView.class);
    listView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout' and method 'onViewClicked'");
    target.swipeRefreshLayout = Utils.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    refreshLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.topCBView, "field 'topCBView' and method 'onViewClicked'");
    target.topCBView = Utils.castView(view, R.id.topCBView, "field 'topCBView'", CustomBannerView.class);
    bannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // rl1 through rl6 are all checked as Button, so their layout elements and target fields must
    // stay Buttons.
    view = Utils.findRequiredView(source, R.id.rl_1, "field 'rl1' and method 'onViewClicked'");
    target.rl1 = Utils.castView(view, R.id.rl_1, "field 'rl1'", Button.class);
    rl1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_2, "field 'rl2' and method 'onViewClicked'");
    target.rl2 = Utils.castView(view, R.id.rl_2, "field 'rl2'", Button.class);
    rl2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_3, "field 'rl3' and method 'onViewClicked'");
    target.rl3 = Utils.castView(view, R.id.rl_3, "field 'rl3'", Button.class);
    rl3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchEt, "field 'searchEt' and method 'onViewClicked'");
    target.searchEt = Utils.castView(view, R.id.searchEt, "field 'searchEt'", EditText.class);
    searchEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchIv, "field 'searchIv' and method 'onViewClicked'");
    target.searchIv = Utils.castView(view, R.id.searchIv, "field 'searchIv'", ImageView.class);
    searchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_scan, "field 'rbScan' and method 'onViewClicked'");
    target.rbScan = Utils.castView(view, R.id.rb_scan, "field 'rbScan'", RadioButton.class);
    rbScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // centerView and returnRatio get no listener, so they have no kept field and unbind only nulls
    // them on the target; findRequiredViewAsType does the lookup and the type check in one call.
    target.centerView = Utils.findRequiredView(source, R.id.center_view, "field 'centerView'");
    target.returnRatio = Utils.findRequiredViewAsType(source, R.id.return_ratio, "field 'returnRatio'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_4, "field 'rl4' and method 'onViewClicked'");
    target.rl4 = Utils.castView(view, R.id.rl_4, "field 'rl4'", Button.class);
    rl4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_5, "field 'rl5' and method 'onViewClicked'");
    target.rl5 = Utils.castView(view, R.id.rl_5, "field 'rl5'", Button.class);
    rl5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_6, "field 'rl6' and method 'onViewClicked'");
    target.rl6 = Utils.castView(view, R.id.rl_6, "field 'rl6'", Button.class);
    rl6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Last lookup; like the others it throws if search_layout is missing or is not a LinearLayout,
    // and it too has no listener or kept field.
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
  }

  /**
   * CallSuper requires any overriding subclass to call this, so the fields bound here are still
   * released.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local so the field can be cleared first while the local is still used to
    // reset the target's fields.
    UnauthorizedAct target = this.target;
    // A second unbind throws here, before it could reach the kept views below, which are already
    // null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the target's references to every view it was given, one per field the constructor set,
    // including the three bound without listeners.
    target.rbReserve = null;
    target.rbFind = null;
    target.rbMy = null;
    target.rgTabMenu = null;
    target.img1 = null;
    target.textView = null;
    target.img2 = null;
    target.messageRoundTv = null;
    target.img3 = null;
    target.findRoundTv = null;
    target.img4 = null;
    target.myRoundTv = null;
    target.splitLine = null;
    target.tvTitle = null;
    target.ivContent = null;
    target.recyclerView1 = null;
    target.swipeRefreshLayout = null;
    target.topCBView = null;
    target.rl1 = null;
    target.rl2 = null;
    target.rl3 = null;
    target.searchEt = null;
    target.searchIv = null;
    target.rbScan = null;
    target.centerView = null;
    target.returnRatio = null;
    target.rl4 = null;
    target.rl5 = null;
    target.rl6 = null;
    target.searchLayout = null;

    // Each listener is removed through the kept reference rather than the target field, because
    // the target fields are already null at this point; the kept field is then cleared too.
    reserveRbView.setOnClickListener(null);
    reserveRbView = null;
    findRbView.setOnClickListener(null);
    findRbView = null;
    myRbView.setOnClickListener(null);
    myRbView = null;
    tabMenuRgView.setOnClickListener(null);
    tabMenuRgView = null;
    img1View.setOnClickListener(null);
    img1View = null;
    textLabelView.setOnClickListener(null);
    textLabelView = null;
    img2View.setOnClickListener(null);
    img2View = null;
    messageBadgeView.setOnClickListener(null);
    messageBadgeView = null;
    img3View.setOnClickListener(null);
    img3View = null;
    findBadgeView.setOnClickListener(null);
    findBadgeView = null;
    img4View.setOnClickListener(null);
    img4View = null;
    myBadgeView.setOnClickListener(null);
    myBadgeView = null;
    splitLineView.setOnClickListener(null);
    splitLineView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    contentView.setOnClickListener(null);
    contentView = null;
    listView.setOnClickListener(null);
    listView = null;
    refreshLayoutView.setOnClickListener(null);
    refreshLayoutView = null;
    bannerView.setOnClickListener(null);
    bannerView = null;
    rl1View.setOnClickListener(null);
    rl1View = null;
    rl2View.setOnClickListener(null);
    rl2View = null;
    rl3View.setOnClickListener(null);
    rl3View = null;
    searchEtView.setOnClickListener(null);
    searchEtView = null;
    searchIvView.setOnClickListener(null);
    searchIvView = null;
    rbScanView.setOnClickListener(null);
    rbScanView = null;
    rl4View.setOnClickListener(null);
    rl4View = null;
    rl5View.setOnClickListener(null);
    rl5View = null;
    // Last kept view; any new clickable binding needs its own kept field, a
    // setOnClickListener(null) and a null assignment here, or its listener keeps referring to the
    // target after unbind.
    rl6View.setOnClickListener(null);
    rl6View = null;
  }
}
