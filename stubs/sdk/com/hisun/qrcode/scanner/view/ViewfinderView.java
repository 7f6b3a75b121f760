/* Stand-in for the Hisun QR scanner (com.hisun.qrcode.scanner), not served by Maven Central: the frame view over the preview. */
package com.hisun.qrcode.scanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
