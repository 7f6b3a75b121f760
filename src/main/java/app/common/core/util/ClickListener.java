package app.common.core.util;

import android.view.View;

/**
 * Passes a view's clicks on to its screen, when the screen handles clicks itself
 * (implements View.OnClickListener).
 */
public class ClickListener implements View.OnClickListener {

    public Object target;

    public ClickListener(Object target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (target instanceof View.OnClickListener) {
            ((View.OnClickListener) target).onClick(v);
        }
    }
}
