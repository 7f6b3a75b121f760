/*
 * Looks up recycler_view and actNumTv in the given root and stores them on the activity. unbind
 * clears both fields and the stored activity, and can succeed only once.
 */
package com.talvatia.courier.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.courier.R;

public class ToudiDetailActivity_ViewBinding implements Unbinder {
    public ToudiDetailActivity target;

    @UiThread
    public ToudiDetailActivity_ViewBinding(ToudiDetailActivity target) {
        // Uses the window's decor view as the lookup root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ToudiDetailActivity_ViewBinding(ToudiDetailActivity target, View source) {
        this.target = target;
        // Throws if the view is missing or of the wrong type, rather than leaving the field null.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.actNumTv = Utils.findRequiredViewAsType(source, R.id.actNumTv, "field 'actNumTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ToudiDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.actNumTv = null;
    }
}
