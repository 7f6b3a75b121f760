/*
 * Lists ContractBoxModel entries as single-choice rows, each with a contract name, a second line
 * and a radio-style image marking the chosen row. The constructor flag fixes the second line for
 * the whole adapter. It shows either the next order start date or the contract's big, middle and
 * small box counts formatted through R.string.box_num. Selection lives only in selectedPosition,
 * which the caller sets directly, and getView compares each position with it to pick the selected
 * or normal image.
 */
package app.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.ContractBoxModel;

import java.util.List;

public class ContractBoxAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * -1 means nothing is selected. A new value appears only once rows are rebound, for example
     * after notifyDataSetChanged.
     */
    public int selectedPosition = -1;
    public boolean showNextOrderDate = false;
    public List<ContractBoxModel> contractBoxes;
    public Context context;

    public ContractBoxAdapter(Context context, boolean showNextOrderDate) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.showNextOrderDate = showNextOrderDate;
    }

    public void setContractBoxes(List<ContractBoxModel> list) {
        this.contractBoxes = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (contractBoxes == null)
            return 0;
        else
            return contractBoxes.size();
    }

    @Override
    public Object getItem(int position) {
        return contractBoxes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ContractBoxViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_contract_list, null);
            holder = new ContractBoxViewHolder();
            holder.boxNumView = (TextView) convertView.findViewById(R.id.tv_box_num);
            holder.expireDateView = (TextView) convertView.findViewById(R.id.tv_expire_date);
            holder.chooseImage = (ImageView) convertView.findViewById(R.id.image_choose);
            // The image is disabled once at inflation, and it changes only through
            // setImageResource on each bind.
            holder.chooseImage.setEnabled(false);
            convertView.setTag(holder);
        } else {
            holder = (ContractBoxViewHolder) convertView.getTag();
        }

        holder.boxNumView.setText(contractBoxes.get(position).getContractName());
        if (showNextOrderDate) {
            holder.expireDateView.setText(contractBoxes.get(position).getNextOrderStartDt());
        } else {
            // The three counts are turned into strings and passed as the format arguments of
            // R.string.box_num in big, middle, small order.
            holder.expireDateView.setText(context.getString(R.string.box_num,
                    String.valueOf(contractBoxes.get(position).getContractNumBig()),
                    String.valueOf(contractBoxes.get(position).getContractNumMiddle()),
                    String.valueOf(contractBoxes.get(position).getContractNumSmall())));
        }

        // Both branches set an image, so a recycled row does not keep a stale selected state.
        if (selectedPosition == position) {
            holder.chooseImage.setImageResource(R.drawable.radio_button_selected);
        } else {
            holder.chooseImage.setImageResource(R.drawable.radio_button_normal);
        }
        return convertView;
    }

    public static class ContractBoxViewHolder {
        public TextView boxNumView;
        public TextView expireDateView;
        public ImageView chooseImage;
    }
}
