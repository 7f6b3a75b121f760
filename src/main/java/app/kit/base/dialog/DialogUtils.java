/*
 * Each lottery message goes through showMessage, which builds a DefaultDialog with only the
 * confirm button, closing it when pressed. The receive-host case instead shows a ReceiveInfoDialog
 * that reports to the given listener.
 */
package app.kit.base.dialog;

import android.content.Context;

import com.talvatia.courier.model.WintheLotteryMsgModel;

import ui.dialog.DefaultDialog;

/**
 * The lottery screen's dialogs, on the app's DefaultDialog.
 */
public class DialogUtils {

    /** A message with one button that closes it. */
    static void showMessage(Context context, String title, String message) {
        DefaultDialog dialog = new DefaultDialog(context);
        dialog.setTitleText(title).setMessageText(message).hideCancelButton();
        // The lambda closes over the dialog itself, so pressing confirm only closes it, with no
        // callback.
        dialog.setConfirmButton(null, v -> dialog.dismiss());
        dialog.show();
    }

    public static void showRuleDialog(Context context, String rules) {
        showMessage(context, "活动规则", rules);
    }

    public static void showNoWinRecordDialog(Context context) {
        showMessage(context, "中奖记录", "暂无中奖记录");
    }

    public static void showNoPrizeDialog(Context context) {
        showMessage(context, "抽奖结果", "很遗憾，未中奖");
    }

    public static void showReceiveInfoDialog(Context context, String receiveName, String receiveTel, String receiveAddress) {
        // Name, phone and address go on three lines; a null part prints as "null".
        showMessage(context, "收货信息", receiveName + "\n" + receiveTel + "\n" + receiveAddress);
    }

    public static void showReceiveHostDialog(Context context, WintheLotteryMsgModel model, ReceiveInfoDialog.OnReceiveListener listener) {
        new ReceiveInfoDialog(context, model, listener).show();
    }
}
