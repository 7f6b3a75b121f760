/*
 * Binds a list of BoxListModel rows into a list view, one row per box showing its number, a size
 * label, a status description and a day count. setBoxList replaces the data and refreshes the
 * view, and getCount reports zero until a list is supplied. getView reuses each row's view holder
 * from the view tag and recolours the day count and the row background from the model on every
 * bind.
 */
package app.courier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxListModel;

import java.util.List;

public class BoxListAdapter2 extends BaseAdapter {

    public LayoutInflater inflater;
    public List<BoxListModel> boxList;
    public Context context;

    public BoxListAdapter2(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        if (boxList == null)
            return 0;
        return boxList.size();
    }

    @Override
    public BoxListModel getItem(int position) {
        return boxList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BoxViewHolder holder;
        // The four text views are looked up only when a row is first inflated; a recycled row gets
        // the same holder back from the tag set here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_box_query_list, null);
            holder = new BoxViewHolder();
            holder.boxNoView = (TextView) convertView.findViewById(R.id.tv_box_no);
            holder.boxSizeView = (TextView) convertView.findViewById(R.id.tv_box_size);
            holder.boxStateView = (TextView) convertView.findViewById(R.id.box_state);
            holder.boxDaysView = (TextView) convertView.findViewById(R.id.box_days);
            convertView.setTag(holder);
        } else {
            holder = (BoxViewHolder) convertView.getTag();
        }
        BoxListModel boxListModel = boxList.get(position);
        holder.boxNoView.setText(boxListModel.getBoxNo());//箱号
        // The literal text "null" from the model means no day count and is shown blank. Any other
        // value must parse as an integer, with 5 as the threshold: "7" turns the text red and "3"
        // turns it black.
        holder.boxDaysView.setText(boxListModel.getPushDay().equals("null")? "":boxListModel.getPushDay());//放件天数
        if(!boxListModel.getPushDay().equals("null")){
            if(Integer.parseInt(boxListModel.getPushDay())>=5){
                holder.boxDaysView.setTextColor(Color.RED);
            }else{
                holder.boxDaysView.setTextColor(Color.BLACK);
            }
        }
        // Box types "1", "2" and "3" map to the large, medium and small size labels.
        if(boxListModel.getBoxType().equals("1")){
            holder.boxSizeView.setText("大");
        }
        if(boxListModel.getBoxType().equals("2")){
            holder.boxSizeView.setText("中");
        }
        if(boxListModel.getBoxType().equals("3")){
            holder.boxSizeView.setText("小");
        }
        holder.boxStateView.setText(boxListModel.getBoxStatDesc());//箱格状态-描述
        // The row background comes straight from the model's colour string through
        // Color.parseColor, for example "#FF0000".
        convertView.setBackgroundColor(Color.parseColor(boxListModel.getBoxColor()));

        return convertView;
    }

    public void setBoxList(List<BoxListModel> list) {
        this.boxList = list;
        notifyDataSetChanged();
    }

    public final class BoxViewHolder {
        public TextView boxNoView;//箱号
        public TextView boxSizeView;//箱号大小
        public TextView boxStateView;//箱格状态描述
        public TextView boxDaysView;//放件天数
    }
}
