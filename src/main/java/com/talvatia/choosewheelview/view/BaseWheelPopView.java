/*
 * A bottom pop-up frame with six wheel slots, a title, an optional centre band and OK and cancel
 * views; their clicks and a click on the root view all dismiss by default. initViews binds the
 * fixed ids of wheel_pop_view, wires the three click handlers, then calls the subclass's
 * setupWheels, which fills and shows the wheels it needs. Subclasses override onOkClicked and the
 * other handlers to act on the chosen values.
 */
package com.talvatia.choosewheelview.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvatia.choosewheelview.R;

public abstract class BaseWheelPopView extends BasePopView {
    public View centerView;
    public View noView;
    public View okView;
    public int wheelCount;
    public int wheelIndex;
    public WheelView wheel1;
    public WheelView wheel2;
    public WheelView wheel3;
    public WheelView wheel4;
    public WheelView wheel5;
    public WheelView wheel6;
    public WheelView[] wheelViews;
    public int wheelState;
    public TextView titleView = null;
    public boolean isCyclic = true;

    public abstract void setupWheels();

    public BaseWheelPopView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        this.centerView = findViewById(R.id.centerView);
        this.okView = findViewById(R.id.okView);
        this.noView = findViewById(R.id.noView);
        this.wheel1 = (WheelView) findViewById(R.id.wv1);
        this.wheel2 = (WheelView) findViewById(R.id.wv2);
        this.wheel3 = (WheelView) findViewById(R.id.wv3);
        this.wheel4 = (WheelView) findViewById(R.id.wv4);
        this.wheel5 = (WheelView) findViewById(R.id.wv5);
        this.wheel6 = (WheelView) findViewById(R.id.wv6);
        // wheelViews holds all six wheels in order, and both setCyclic methods walk the whole
        // array, so the layout must provide every id from wv1 to wv6.
        this.wheelViews = new WheelView[]{this.wheel1, this.wheel2, this.wheel3, this.wheel4, this.wheel5, this.wheel6};
        this.titleView = (TextView) findViewById(R.id.titleTv);
        this.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseWheelPopView.this.onOkClicked();
            }
        });
        // A click handled by the root view dismisses, just like cancel.
        findViewById(R.id.wheelRootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseWheelPopView.this.onWheelRootClicked();
            }
        });
        this.noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseWheelPopView.this.onCancelClicked();
            }
        });
        // Runs last so setupWheels can use every bound view; like initViews, it runs during
        // construction.
        setupWheels();
    }

    public void onOkClicked() {
        dismiss();
    }

    public void onCancelClicked() {
        dismiss();
    }

    public void onWheelRootClicked() {
        dismiss();
    }

    public void setCyclic(boolean cyclic) {
        int i = 0;
        while (true) {
            WheelView[] wheelViewArr = this.wheelViews;
            if (i < wheelViewArr.length) {
                wheelViewArr[i].setCyclic(cyclic);
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * cyclic needs at least six entries, one per wheel, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setCyclic(boolean[] cyclic) {
        int i = 0;
        while (true) {
            WheelView[] wheelViewArr = this.wheelViews;
            if (i < wheelViewArr.length) {
                wheelViewArr[i].setCyclic(cyclic[i]);
                i++;
            } else {
                return;
            }
        }
    }

    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    public void setShowCengter(boolean show) {
        if (show) {
            this.centerView.setVisibility(View.VISIBLE);
            // A fixed translucent band with alpha 0x11 out of 0xFF, about 7 percent opacity.
            this.centerView.setBackgroundColor(0x11111111);
            return;
        }
        this.centerView.setVisibility(View.GONE);
    }

    /**
     * Shows the centre band in the given ARGB color; on an exception it hides the band instead.
     */
    public void setShowCengter(int color) {
        try {
            this.centerView.setVisibility(View.VISIBLE);
            this.centerView.setBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            this.centerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.wheel_pop_view;
    }
}
