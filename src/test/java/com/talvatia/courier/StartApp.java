/*
 * Launches the app through AppRun, waits for its first backend request, prints the visible text
 * views of the top screen and of any showing dialog, and draws both into one PNG.
 */
package com.talvatia.courier;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start for a person to look at (not a test: Surefire's default run skips this class).
 * Run: mvn -B test -Dtest=StartApp
 * Starts the backend stand-in, launches the launcher activity through the real CustomApplication,
 * follows the activities it starts, prints the screen that shows and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppRun.start();
        // The waitFor result is not asserted, so the dump goes ahead even if no request was
        // recorded.
        AppRun.waitFor(() -> false == AppRun.backend.requests.isEmpty());
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen: " + activity.getClass().getName());
        print(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog over it: " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // The bitmap takes the root's laid-out size; under w360dp-h640dp-xhdpi (2× density) that
        // is 720×1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            // 0x80000000 is half-transparent black, dimming the screen behind the dialog; the
            // translate centres the dialog, for example (720 − 600) / 2 = 60 pixels across for a
            // 600-pixel-wide dialog.
            canvas.drawColor(0x80000000);
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }

    static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // The order of checks matters because CheckBox extends CompoundButton, which extends
        // Button, which extends TextView, so the narrower types must be tested first.
        String kind = view instanceof EditText ? "field" : view instanceof CompoundButton ? "check"
                : view instanceof Button ? "button" : view instanceof TextView ? "text" : null;
        if (kind != null) {
            TextView text = (TextView) view;
            String line = indent + kind + ": \"" + text.getText() + "\"";
            if (view instanceof EditText && text.getHint() != null) line += " hint \"" + text.getHint() + "\"";
            if (view instanceof CompoundButton) line += ((CompoundButton) view).isChecked() ? " [x]" : " [ ]";
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children get the same indent, so the output is a flat list in drawing order.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
