package app.courier.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvatia.courier.R;

/**
 * Shows the progress (0-100) of the new version's download. It cannot be cancelled: the caller
 * dismisses it when the download ends.
 */
public class DownloadDialog extends Dialog {

    public ProgressBar progressBar;
    public TextView progressTv;

    public DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
        progressBar = contentView.findViewById(R.id.download_pb);
        progressTv = contentView.findViewById(R.id.download_progress_tv);
        setContentView(contentView);
        setCancelable(false);
        setProgress(0);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressTv.setText(progress + "%");
    }
}
