/*
 * Message dialog with a title, two text lines, ok and no buttons, a close image and a link for
 * buying SMS packets, configured through chainable setters. The constructor inflates the layout
 * and passes it to AlertDialog.setView. It also routes every control's click to this dialog's
 * onClick. onClick dismisses for close and no, and forwards ok and buy clicks to the
 * ActionListener.
 */
package ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.talvatia.courier.R;

public class SendMessageDialog extends AlertDialog implements View.OnClickListener {

  public TextView firstTv, secondTv, titleTv, buySmsPacketTv;
  public Button noBtn, okBtn;
  /**
   * May stay null, in which case ok and buy clicks do nothing.
   */
  public ActionListener listener;

  public interface ActionListener {
    void onOkClick();

    void onBuySmsPacketClick();
  }

  public SendMessageDialog(Context context, @StyleRes int themeResId) {
    super(context, themeResId);
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    View contentView = inflater.inflate(R.layout.dialog_send_message, null);
    // setView places the view inside AlertDialog's own layout. The views exist from here on, so
    // the setters below work before show.
    setView(contentView);

    titleTv = (TextView) contentView.findViewById(R.id.titleTv);
    firstTv = (TextView) contentView.findViewById(R.id.tv_1);
    secondTv = (TextView) contentView.findViewById(R.id.tv_2);
    okBtn = (Button) contentView.findViewById(R.id.okBtn);
    noBtn = (Button) contentView.findViewById(R.id.noBtn);

    contentView.findViewById(R.id.close_img).setOnClickListener(this);
    buySmsPacketTv = contentView.findViewById(R.id.to_buy_sms_packet);
    buySmsPacketTv.setOnClickListener(this);

    okBtn.setOnClickListener(this);
    noBtn.setOnClickListener(this);
  }

  public SendMessageDialog setListener(ActionListener listener) {
    this.listener = listener;
    return this;
  }

  public SendMessageDialog setNoBtnBackground(int resId) {
    noBtn.setBackgroundResource(resId);
    return this;
  }

  public SendMessageDialog setNoBtnVisibility(int visibility) {
    noBtn.setVisibility(visibility);
    return this;
  }

  public SendMessageDialog setNoBtnText(String text) {
    noBtn.setText(text);
    return this;
  }

  public SendMessageDialog setOkBtnText(String text) {
    okBtn.setText(text);
    return this;
  }

  public SendMessageDialog setOkBtnVisibility(int visibility) {
    okBtn.setVisibility(visibility);
    return this;
  }

  /**
   * Takes a color resource id, not a color value. The id is resolved through the context's
   * resources.
   */
  public SendMessageDialog setOkBtnTextColor(int colorResId) {
    okBtn.setTextColor(getContext().getResources().getColor(colorResId));
    return this;
  }

  public SendMessageDialog setBuySmsPacketVisibility(int visibility) {
    buySmsPacketTv.setVisibility(visibility);
    return this;
  }

  public SendMessageDialog setTitleVisibility(int visibility) {
    titleTv.setVisibility(visibility);
    return this;
  }

  public SendMessageDialog setTitleText(String text) {
    titleTv.setText(text);
    return this;
  }

  public SendMessageDialog setFirstText(String text) {
    firstTv.setText(text);
    return this;
  }

  public SendMessageDialog setFirstVisibility(int visibility) {
    firstTv.setVisibility(visibility);
    return this;
  }

  public SendMessageDialog setSecondText(String text) {
    secondTv.setText(text);
    return this;
  }

  public SendMessageDialog setSecondVisibility(int visibility) {
    secondTv.setVisibility(visibility);
    return this;
  }

  public SendMessageDialog strikeThroughSecond() {
    // setFlags replaces every existing paint flag, so strike-through is added to the current
    // ones.
    secondTv.getPaint().setFlags(secondTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    return this;
  }

  @Override
  public void onClick(View v) {
    // Close and no both dismiss. Ok and buy do not dismiss, which leaves closing to the listener.
    switch (v.getId()) {
      case R.id.close_img:
      case R.id.noBtn:
        dismiss();
        break;
      case R.id.okBtn:
        if (listener != null) {
          listener.onOkClick();
        }
        break;
      case R.id.to_buy_sms_packet:
        if (listener != null) {
          listener.onBuySmsPacketClick();
        }
        break;
      default:
        break;
    }
  }
}
