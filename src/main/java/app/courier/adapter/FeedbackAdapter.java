/*
 * Shows FeedbackModel entries in recycled rows that all use one layout. setFeedbacks replaces the
 * list and triggers a redraw. getView inflates a row only when none is offered for reuse, caches
 * its four text views in a FeedbackViewHolder stored in the row's tag, and then writes the type,
 * creation time, status and message text. The status colour depends on feedbackSt, so it is set
 * again on each bind.
 */
package app.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.FeedbackModel;

import java.util.List;

/**
 * 问题反馈列表适配器
 */
public class FeedbackAdapter extends BaseAdapter {

    public LayoutInflater inflater;

    /**
     * Kept for resolving colour resources in getView.
     */
    public Context context;
    public List<FeedbackModel> feedbacks;

    public FeedbackAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Keeps the caller's list reference; a null list makes getCount return zero.
     */
    public void setFeedbacks(List<FeedbackModel> feedbacks) {
        this.feedbacks = feedbacks;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return feedbacks == null ? 0 : feedbacks.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null guard here, so it is valid only for positions below getCount().
        return feedbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A non-null convertView was inflated here earlier and already carries its holder in the
        // tag.
        FeedbackViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_problem_feedback, null);
            holder = new FeedbackViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FeedbackViewHolder) convertView.getTag();
        }

        FeedbackModel feedback = feedbacks.get(position);

        FeedbackViewHolder.getProblemTypeText(holder).setText(feedback.feedbackTpDesc);
        FeedbackViewHolder.getTimeText(holder).setText(feedback.crtTs);
        FeedbackViewHolder.getStatusText(holder).setText(feedback.feedbackStDesc);
        FeedbackViewHolder.getContentText(holder).setText(feedback.feedbackMsg);

        // A feedbackSt of 1 gets the title colour, and any other value, such as 0 or 2, gets the
        // dark orange one. Both branches set a colour because a recycled row may still carry the
        // other.
        if (feedback.feedbackSt == 1) {
            FeedbackViewHolder.getStatusText(holder).setTextColor(context.getResources().getColor(R.color.title_color));
        } else {
            FeedbackViewHolder.getStatusText(holder).setTextColor(context.getResources().getColor(R.color.darkorange));
        }

        return convertView;
    }

    /**
     * Finds the four text views once per inflated row; the static getters read the fields of the
     * holder passed in.
     */
    public class FeedbackViewHolder {

        public TextView problemTypeText; // 问题类型
        public TextView timeText; // 时间
        public TextView statusText; // 状态
        public TextView contentText; // 反馈内容

        public FeedbackViewHolder(View convertView) {

            problemTypeText = (TextView) convertView.findViewById(R.id.problemTypeTv);
            timeText = (TextView) convertView.findViewById(R.id.timeTv);
            statusText = (TextView) convertView.findViewById(R.id.feedbackStateTv);
            contentText = (TextView) convertView.findViewById(R.id.feedbackContentTv);
        }

        public static TextView getProblemTypeText(FeedbackViewHolder holder) {
            return holder.problemTypeText;
        }

        public static TextView getTimeText(FeedbackViewHolder holder) {
            return holder.timeText;
        }

        public static TextView getStatusText(FeedbackViewHolder holder) {
            return holder.statusText;
        }

        public static TextView getContentText(FeedbackViewHolder holder) {
            return holder.contentText;
        }
    }
}
