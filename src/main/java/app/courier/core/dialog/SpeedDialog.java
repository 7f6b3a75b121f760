package app.courier.core.dialog;

import android.content.Context;

import com.talvatia.courier.R;

/** The speed-mode tip: an IntroDialog with the speed mode's title and text. */
public class SpeedDialog extends IntroDialog {

    public SpeedDialog(Context context) {
        super(context, context.getString(R.string.baidu_speed_title), context.getString(R.string.baidu_speed_intro));
    }
}
