/*
 * Confirmation dialog built on AlertDialog from a custom layout with title, message, cancel and
 * confirm controls. It is configured through chainable setters that each return the dialog. The
 * constructors inflate the layout and look up its views right away, so the setters can be called
 * before show. onCreate attaches that view as the window content. An optional TouchListener is
 * told about each touch-up that the dialog itself receives.
 */
package ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import butterknife.R;

public class DefaultDialog extends AlertDialog {

    public Context context;

    public TextView titleTv;

    public TextView messageTv;

    public Button cancelBtn;

    public Button confirmBtn;

    public View  contentView;

    /**
     * Notified on ACTION_UP in onTouchEvent. When null, no callback is made.
     */
    public TouchListener listener;

    public static final int DEFAULT_CODE = 0x3EBD;

    public DefaultDialog(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public DefaultDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context=context;
        initView();
    }

    private void initView() {

        // Inflated without a parent because it becomes the whole window content in onCreate.
        contentView = LayoutInflater.from(context).inflate(com.talvatia.courier.R.layout.dialog_default_layout,null);
        titleTv = contentView.findViewById(R.id.title);
        messageTv = contentView.findViewById(com.talvatia.courier.R.id.message);
        cancelBtn = contentView.findViewById(com.talvatia.courier.R.id.cancel);
        confirmBtn = contentView.findViewById(com.talvatia.courier.R.id.confirm);
        View linearLayout = contentView.findViewById(com.talvatia.courier.R.id.content_view);
        Animation animation = AnimationUtils.loadAnimation(context, com.talvatia.courier.R.anim.my_animation);
        linearLayout.startAnimation(animation);
    }


    /**
     * Empty or null text keeps the layout's label, but the listener is always replaced, so passing
     * null clears any earlier one.
     */
    public DefaultDialog setCancelButton(CharSequence cancelText,View.OnClickListener click){
        if (!TextUtils.isEmpty(cancelText)){
            cancelBtn.setText(cancelText);
        }
        this.cancelBtn.setOnClickListener(click);
        return this;
    }

    public DefaultDialog hideCancelButton(){
        cancelBtn.setVisibility(View.GONE);
        return this;
    }

    /**
     * Same rule as setCancelButton: the label is kept when the text is empty, and the listener is
     * always set.
     */
    public DefaultDialog setConfirmButton(CharSequence confirmText,View.OnClickListener click){
        if (!TextUtils.isEmpty(confirmText)){
            confirmBtn.setText(confirmText);
        }
        this.confirmBtn.setOnClickListener(click);
        return this;
    }

    public DefaultDialog boldCancelButton(){
        cancelBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return this;
    }
    public DefaultDialog boldConfirmButton(){
        confirmBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return this;
    }


    /**
     * 设置显示的文本
     * @param messageText
     */
    public DefaultDialog setMessageText(CharSequence messageText){
        messageTv.setText(messageText);
        return this;
    }
    public DefaultDialog setMessageGravity(int gravity){
        messageTv.setGravity(gravity);
        return this;
    }

    public DefaultDialog enableMessageLinks(){
      messageTv.setMovementMethod(LinkMovementMethod.getInstance());
      return this;
    }
    /**
     * 设置行间距
     * @param messageText
     * @param space
     * @return
     */
    public DefaultDialog setMessageWithSpacing( CharSequence messageText,float space){
        messageTv.setText(messageText);
        // The space value is a multiplier with no extra pixels added. For example, 1.5 makes each
        // line one and a half times its normal height.
        messageTv.setLineSpacing(0f,space);
        return this;
    }

    /**
     * 设置是否可以取消
     * @param isCancelable
     * @return
     */
    public DefaultDialog setCancelableOption(boolean isCancelable){
        setCancelable(isCancelable);
        return this;
    }

    /**
     * 设置点击外部是否可以取消
     * @param isCancelable
     * @return
     */
    public DefaultDialog setCanceledOnTouchOutsideOption(boolean isCancelable){
        setCanceledOnTouchOutside(isCancelable);
        return this;
    }
    /**
     * Makes the title visible as well as setting its text.
     */
    public DefaultDialog setTitleText(CharSequence titleText){
        titleTv.setText(titleText);
        titleTv.setVisibility(View.VISIBLE);
        return this;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // AlertDialog windows carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard from
        // showing. Clearing it lets the input method appear for editable views in the content.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public interface TouchListener{
        void onTouch();
    }

    public void setTouchListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only touch-up events reach the listener, and the default handling still runs afterwards,
        // so outside-touch cancellation keeps working.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onTouch();
            }
        }
        return super.onTouchEvent(event);
    }
}
