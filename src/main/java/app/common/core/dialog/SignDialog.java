package app.common.core.dialog;

import android.content.Context;

import ui.dialog.DefaultDialog;

/**
 * Confirms that a package was marked, on the app's DefaultDialog; its one button closes it.
 */
public class SignDialog extends DefaultDialog {

    public SignDialog(Context context, int themeResId) {
        super(context);
        setTitleText("标记成功");
        setMessageText("已标记该包裹，可在列表中查看标记状态。");
        hideCancelButton();
        setConfirmButton("知道了", v -> dismiss());
    }
}
