/*
 * Feeds a ListView with message rows, each showing a title, a creation time and an unread marker.
 * setMessages swaps the list and refreshes, and getView reuses convert views through a
 * MessageViewHolder kept in the view tag.
 */
package app.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.MessageModel;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public List<MessageModel> messages;
    public Context context;

    public static class MessageViewHolder {

        public TextView titleTv;
        public TextView statusTv;
        public TextView timeTv;
        public View contentLayout;
    }

    public MessageAdapter(Context context) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setMessages(List<MessageModel> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setMessages is
        // called.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MessageViewHolder viewHolder;
        // A holder is created once per inflated view and stored in its tag; recycled views take it
        // back from getTag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_message_layout, null);
            viewHolder = new MessageViewHolder();
            viewHolder.titleTv = view.findViewById(R.id.textview);
            viewHolder.statusTv = view.findViewById(R.id.read_status);
            viewHolder.timeTv = view.findViewById(R.id.texttime);
            viewHolder.contentLayout = view.findViewById(R.id.content_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MessageViewHolder) view.getTag();
        }

        MessageModel message = messages.get(i);
        viewHolder.titleTv.setText("标题：" + message.title);
        // replace drops every ".0" in rowCrtTs, e.g. "08:15:30.0" becomes "08:15:30".
        viewHolder.timeTv.setText(message.rowCrtTs.replace(".0", ""));
        // The read-status marker shows only while noticeReadStat is false.
        viewHolder.statusTv.setVisibility(message.noticeReadStat ? View.GONE : View.VISIBLE);
        return view;
    }
}
