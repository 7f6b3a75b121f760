/*
 * Dialog with up to three text lines and a confirm control, whose close image and confirm button
 * report to a ConfirmListener. Both constructors run init, which inflates the layout, stores its
 * views and disables cancelling on an outside touch. onCreate then installs the view, and each
 * show replays the entry animation.
 */
package ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.talvatia.courier.R;

public class SendBatchDialog extends AlertDialog {

  public ConfirmListener listener;

  public TextView topTv;

  public TextView centerTv;

  public TextView bottomTv;

  public TextView confirmBtn;

  public View  contentView;
  public Context context;

  public SendBatchDialog setListener(ConfirmListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * The top and bottom lines become visible only once text is set through these setters.
   */
  public SendBatchDialog setTopText(CharSequence topText) {
    topTv.setVisibility(View.VISIBLE);
    topTv.setText(topText);
    return this;
  }
  public SendBatchDialog setCenterText(CharSequence centerText) {
    centerTv.setText(centerText);
    return this;
  }
  public SendBatchDialog setBottomText(CharSequence bottomText) {
    bottomTv.setVisibility(View.VISIBLE);
    bottomTv.setText(bottomText);
    return this;
  }
  public SendBatchDialog setConfirmText(CharSequence confirmText) {
    confirmBtn.setText(confirmText);
    return this;
  }

  public SendBatchDialog(Context context) {
    super(context);
    init(context);
  }

  public SendBatchDialog(Context context, @StyleRes int themeResId) {
    super(context, themeResId);
    init(context);
  }

  private void init(Context context) {
    this.context=context;
    contentView = LayoutInflater.from(context).inflate(R.layout.dialog_send_msm_batch  ,null);
    setCanceledOnTouchOutside(false);
    topTv = contentView.findViewById(R.id.topTv);
    centerTv =  contentView.findViewById(R.id.centerTv);
    bottomTv =  contentView.findViewById(R.id.bottomTv);
    confirmBtn = contentView.findViewById(R.id.confirmBtn);

    contentView.findViewById(R.id.closeImg).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog cancels before the listener is notified, so the listener's cancel runs with
        // the dialog already closing.
        cancel();
        if (listener !=null){
          listener.cancel();
        }
      }
    });
    confirmBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Confirm does not close the dialog. The listener receives the dialog and decides whether
        // to dismiss it.
        if (listener !=null){
          listener.onConfirm(SendBatchDialog.this);
        }
      }
    });
  }



  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(contentView);
  }

  @Override
  public void show() {
    // The animation starts after super.show, which creates the window and content on the first
    // show. It replays on every later show.
    super.show();
    Animation animation = AnimationUtils.loadAnimation(context, R.anim.my_animation);
    contentView.findViewById(R.id.content_layout).startAnimation(animation);
  }

  public interface ConfirmListener {

    void onConfirm(SendBatchDialog dialog);

    void cancel();


  }
}
