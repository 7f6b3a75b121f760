/*
 * Shows one row per BoxStatusModel with the box number, a type label, a coloured status text and a
 * cancel button, and routes taps on those rows to a BoxStatusListener. setBoxList replaces the
 * data and refreshes the list, and setListener installs the receiver. Both click handlers read the
 * listener only when a tap happens. Taps made before a listener is set are dropped, and a listener
 * set after binding still receives taps. The status code boxSt decides both the underline on the
 * status text and which callback a tap on it fires.
 */
package app.courier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxStatusModel;

import java.util.List;

public class BoxStatusAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public List<BoxStatusModel> boxList;
    public Context context;
    public BoxStatusListener listener;

    public BoxStatusAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(BoxStatusListener listener) {
        this.listener = listener;
    }

    public void setBoxList(List<BoxStatusModel> list) {
        this.boxList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (boxList == null)
            return 0;
        return boxList.size();
    }

    @Override
    public Object getItem(int position) {
        return boxList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BoxStatusViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_box_status_layout, null);
            holder = new BoxStatusViewHolder();
            holder.boxNoView = (TextView) convertView.findViewById(R.id.box_no);
            holder.boxTypeView = (TextView) convertView.findViewById(R.id.box_type);
            holder.boxStatusView = (TextView) convertView.findViewById(R.id.box_status);
            holder.cancelButton = (Button) convertView.findViewById(R.id.cancel_order);
            convertView.setTag(holder);
        } else {
            holder = (BoxStatusViewHolder) convertView.getTag();
        }
        final BoxStatusModel model = boxList.get(position);
        holder.boxNoView.setText(model.boxNo);
        // BoxStatusModel.getBoxType turns the stored type code into display text.
        holder.boxTypeView.setText(BoxStatusModel.getBoxType(model.boxType));
        // The underline flag is cleared first because rows are recycled. A view last bound to a
        // status "3" or "5" row would otherwise still carry the underline.
        holder.boxStatusView.getPaint().setFlags(holder.boxStatusView.getPaint().getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        holder.boxStatusView.setText(model.boxStDesc);
        holder.boxStatusView.setTextColor(Color.parseColor(model.boxStColor));
        // Only statuses "3" and "5" are underlined, and they are the codes that fire onBoxClicked
        // below. Status "2" fires onBoxNotifyClicked without an underline, and other codes do
        // nothing on tap.
        switch (model.boxSt) {
            case "3":
            case "5":
                holder.boxStatusView.getPaint().setFlags(holder.boxStatusView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                //下划线
                break;
            default:
                holder.boxStatusView.getPaint().setFlags(holder.boxStatusView.getPaint().getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                break;
        }
        // Each bind sets a new handler that captures this row's model, replacing the handler from
        // the view's previous bind.
        holder.boxStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                switch (model.boxSt){
                    case "2":
                        listener.onBoxNotifyClicked(model);
                        break;
                    case "3":
                    case "5":
                        listener.onBoxClicked(model);
                        break;
                    default:
                        break;
                }
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                // The position captured at bind time is passed back. It indexes boxList as it was
                // when the row was drawn.
                listener.onCancelClicked(position);
            }
        });
        return convertView;
    }

    public class BoxStatusViewHolder {
        public TextView boxNoView;
        public TextView boxTypeView;
        public TextView boxStatusView;
        public Button cancelButton;
    }

    public interface BoxStatusListener {
        void onCancelClicked(int position);

        void onBoxClicked(BoxStatusModel model);

        void onBoxNotifyClicked(BoxStatusModel model);
    }
}
