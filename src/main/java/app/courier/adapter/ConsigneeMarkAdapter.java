/*
 * Lists ConsigneeMarkModel entries as rows that show the userMobile value next to a cancel
 * control. A tap on that control reaches an OnMarkActionListener as the mobile string rather than
 * as a position. setMarks replaces the list and refreshes it. The listener may be set at any time,
 * because each click checks for it when it fires. Each row's view holder finds its two text views
 * once in its constructor and is then reused through the view tag.
 */
package app.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.ConsigneeMarkModel;

import java.util.List;

public class ConsigneeMarkAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public List<ConsigneeMarkModel> marks;
    public OnMarkActionListener listener;

    public ConsigneeMarkAdapter(Context context) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(OnMarkActionListener listener) {
        this.listener = listener;
    }

    public void setMarks(List<ConsigneeMarkModel> list) {
        this.marks = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There are zero rows until setMarks supplies a list.
        if (marks == null)
            return 0;
        else
            return marks.size();
    }

    @Override
    public Object getItem(int position) {
        return marks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ConsigneeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mark_consignee, null);
            holder = new ConsigneeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ConsigneeViewHolder)convertView.getTag();
        }
        // The mobile string is captured on each bind. The cancel click therefore reports the
        // number currently shown in the row, even after the view has been recycled and rebound.
        final String mobile = marks.get(position).userMobile;
        holder.getTitleView().setText(mobile);
        holder.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMarkCancelled(mobile);
                }
            }
        });

        return convertView;
    }

    public class ConsigneeViewHolder {
        public TextView titleView;
        public TextView cancelView;

        public ConsigneeViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.phone_title_tv);
            cancelView = (TextView) convertView.findViewById(R.id.cancleMarkTv);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getCancelView() {
            return cancelView;
        }
    }

    public interface OnMarkActionListener {
        void onMarkCancelled(String mobile);
    }
}
