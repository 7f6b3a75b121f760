/* Stand-in for androidx.percentlayout (androidx.percentlayout:percentlayout), served by Google Maven only, not by Maven Central: only the members the app calls. */
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lets children of a percent layout give their width and height as a fraction of the parent
 * (attributes layout_widthPercent / layout_heightPercent, e.g. "50%").
 */
public class PercentLayoutHelper {

    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    public static void fetchWidthAndHeight(ViewGroup.LayoutParams params, TypedArray array,
                                           int widthAttr, int heightAttr) {
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }

    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // The hints are the whole spec size, while the library first subtracts the host's side
        // padding: with a width of 1000, padding of 20 per side and 50%, this gives 500 where the
        // library gives 480.
        int widthHint = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightHint = View.MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0, n = host.getChildCount(); i < n; i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.fillLayoutParams(params, widthHint, heightHint);
                }
            }
        }
    }

    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        PercentLayoutInfo info = null;
        for (int i = 0, n = attrs.getAttributeCount(); i < n; i++) {
            String name = attrs.getAttributeName(i);
            // Attributes match by bare name in any namespace, and a plain number such as 0.5
            // counts as a fraction; the library reads only percent values.
            float fraction = parsePercent(attrs.getAttributeValue(i));
            if (fraction < 0) {
                continue;
            }
            if ("layout_widthPercent".equals(name)) {
                if (info == null) info = new PercentLayoutInfo();
                info.widthPercent = fraction;
            } else if ("layout_heightPercent".equals(name)) {
                if (info == null) info = new PercentLayoutInfo();
                info.heightPercent = fraction;
            }
        }
        return info;
    }

    private static float parsePercent(String value) {
        if (value == null) {
            return -1f;
        }
        try {
            String v = value.trim();
            if (v.endsWith("%")) {
                return Float.parseFloat(v.substring(0, v.length() - 1)) / 100f;
            }
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    public void restoreOriginalParams() {
        for (int i = 0, n = host.getChildCount(); i < n; i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.restoreLayoutParams(params);
                }
            }
        }
    }

    /**
     * Always false here; the library returns true when a percent child measured too small needs a
     * second measure.
     */
    public boolean handleMeasuredStateTooSmall() {
        return false;
    }

    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        private int preservedWidth;
        private int preservedHeight;
        private boolean preserved;

        public void fillLayoutParams(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
            if (!preserved) {
                preservedWidth = params.width;
                preservedHeight = params.height;
                preserved = true;
            }
            if (widthPercent >= 0) {
                params.width = Math.round(widthHint * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(heightHint * heightPercent);
            }
        }

        public void restoreLayoutParams(ViewGroup.LayoutParams params) {
            if (preserved) {
                params.width = preservedWidth;
                params.height = preservedHeight;
                preserved = false;
            }
        }
    }

    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }
}
