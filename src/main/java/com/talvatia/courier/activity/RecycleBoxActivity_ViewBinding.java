/*
 * Attaches the activity's recycler_view to its recyclerView field and detaches it on unbind. The
 * activity reference is kept only between those two steps.
 */
package com.talvatia.courier.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.courier.R;

public class RecycleBoxActivity_ViewBinding implements Unbinder {
    public RecycleBoxActivity activity;

    @UiThread
    public RecycleBoxActivity_ViewBinding(RecycleBoxActivity activity) {
        // With no explicit root, views are looked up in the window's decor view.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public RecycleBoxActivity_ViewBinding(RecycleBoxActivity activity, View source) {
        this.activity = activity;
        activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecycleBoxActivity activity = this.activity;
        if (activity == null) {
            // A second call to unbind fails here, because the reference was already cleared.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.recyclerView = null;
    }
}
