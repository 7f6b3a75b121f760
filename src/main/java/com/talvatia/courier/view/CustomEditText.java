package com.talvatia.courier.view;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;

/**
 * EditText whose clickable spans respond to short taps while the normal editing touch handling
 * still runs afterwards.
 */
public class CustomEditText extends EditText {
    public long mLastTouchDown = -1L;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Editable editable = getText();
        if (editable != null && (editable instanceof Spannable)) {
            handleSpanTouch(this, editable, event);
        }
        // The span handling never consumes the event, so the default EditText behaviour (cursor
        // placement, copy, paste) always follows it.
        return super.onTouchEvent(event);

    }


    /**
     * Treats EditText span touch events in a special way.
     * <p/>
     * A span is clicked only when the press on it is released within
     * the long press timeout; otherwise the default action is kept
     * and the click is not delegated to the span.
     *
     * @param widget EditText view component
     * @param buffer The editable text being edited
     * @param event  The motion event to handle
     * @return always false, so the default action (copy, paste) still runs
     */
    private boolean handleSpanTouch(EditText widget, Spannable buffer, MotionEvent event) {
        boolean result = false;

        int action = event.getAction();
        boolean isACTION_UP = action == MotionEvent.ACTION_UP;
        boolean isACTION_DOWN = action == MotionEvent.ACTION_DOWN;

        if (isACTION_UP || isACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Moves view coordinates into layout coordinates by removing padding and adding
            // scroll, so the offset lookup stays right when the text is scrolled.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only the first span at the touched offset is ever used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            if (links.length != 0) {
                if (isACTION_UP) {
                    // Measured from the last ACTION_DOWN that landed on a span: down at 1000 ms
                    // and up at 1300 ms gives 300, compared against the long press timeout.
                    long pressDuration = System.currentTimeMillis() - mLastTouchDown;
                    if (pressDuration > ViewConfiguration.getLongPressTimeout()) {
                        result = false;
                    } else {
                        links[0].onClick(widget);
                        // Clears the highlight that was set on ACTION_DOWN.
                        Selection.removeSelection(buffer);
                        result = false;
                    }
                } else if (isACTION_DOWN) {
                    Selection.setSelection(
                            buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0])
                    );
                    // The timestamp is updated only when a press lands on a span.
                    mLastTouchDown = System.currentTimeMillis();
                    result = false;
                }
            }
        }
        return result;
    }
}
