package app.courier.core.util;

import app.common.core.util.ClickListener;

/**
 * The same forwarding click listener as ClickListener, under the name the scan screens use.
 */
public class ClickableViewListener extends ClickListener {

    public ClickableViewListener(Object target) {
        super(target);
    }
}
