/*
 * Shows a save prompt as a focusable popup that is as wide as the screen and as tall as its
 * content. The constructor inflates the layout, binds three click targets, then sizes the window.
 * Tapping the root or the second button only dismisses; the first button notifies the
 * OnSaveListener first. Attach the listener through setListener or the public field before the
 * user taps.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talvatia.courier.R;

public class SavePopupWindow extends PopupWindow {

    public View contentView;

    /**
     * Optional; when null, the first button still dismisses the popup, just without a save
     * callback.
     */
    public OnSaveListener listener;

    public SavePopupWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.save_popupwindow, null);
        int screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        // Binding runs on the inflated view before it becomes the window's content; it only needs
        // inflate to have run.
        bindClickListeners();
        this.setContentView(contentView);
        this.setWidth(screenWidth);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        update();
        // A non-null background is what lets PopupWindow on older Android dismiss on outside
        // touches or the back key.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    private void bindClickListeners() {
        contentView.findViewById(R.id.popup_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.popup_btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSave();
                }
                dismiss();
            }
        });

        contentView.findViewById(R.id.popup_btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(OnSaveListener listener) {
        this.listener = listener;
    }

    public interface OnSaveListener {
        public void onSave();
    }
}
