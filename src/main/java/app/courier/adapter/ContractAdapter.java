/*
 * Binds a list of ContractModel rows into recycled list item views and passes pay-button taps to a
 * ContractActionListener. setContracts swaps the whole list and triggers a redraw. getView
 * inflates a row only when none is offered for reuse, caches its child views in a
 * ContractViewHolder kept in the row's tag, and then refills the fields on each call so a recycled
 * row shows the current contract. The listener is read when a button is clicked rather than when
 * the row is bound, so it can be set or replaced at any time.
 */
package app.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.ContractModel;

import app.util.TextFormatUtil;

import java.util.List;

/**
 * 合同适配器
 */
public class ContractAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public List<ContractModel> contracts;
    /**
     * Null until setListener is called; the click handlers check for null and then do nothing.
     */
    public ContractActionListener listener;

    public ContractAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(ContractActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference and notifies observers so visible rows rebind; passing
     * null makes getCount report zero.
     */
    public void setContracts(List<ContractModel> contracts) {
        this.contracts = contracts;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contracts == null ? 0 : contracts.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount this has no null guard, so it is only valid for positions below
        // getCount().
        return contracts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows carry no distinct ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ContractViewHolder holder;
        // A null convertView means no row is free for reuse; otherwise the holder cached in the
        // tag already points at that row's children.
        if (convertView == null) {
            holder = new ContractViewHolder();
            convertView = inflater.inflate(R.layout.item_contract_info, null);

            holder.setOrderNoText((TextView) convertView.findViewById(R.id.order_no_tv));
            holder.setOrderStateText((TextView) convertView.findViewById(R.id.order_state_tv));
            holder.setOrderAmtText((TextView) convertView.findViewById(R.id.order_amt_tv));
            holder.setContractNameText((TextView) convertView.findViewById(R.id.box_no_tv));
            holder.setDateRangeText((TextView) convertView.findViewById(R.id.recyle_no_tv));
            holder.setPayButton((Button) convertView.findViewById(R.id.pay_btn));
            holder.setLastLine(convertView.findViewById(R.id.last_line));

            convertView.setTag(holder);
        } else {
            holder = (ContractViewHolder) convertView.getTag();
        }

        final ContractModel contract = contracts.get(position);

        // Reset on every bind because a recycled row may still show the button from an earlier
        // contract; it reappears only if one of the two flags below is true.
        holder.getPayButton().setVisibility(View.INVISIBLE);

        holder.getOrderNoText().setText(contract.getOrderNo());
        // The amount is wrapped around the formatted value: if formatMoney returned 12.50 the row
        // shows ¥ 12.50元.
        holder.getOrderAmtText().setText("¥ " + TextFormatUtil.formatMoney(contract.getOrderAmt()) + "元");
        holder.getOrderStateText().setText(contract.getOrderStDesc());

        if (contract.isContractPayAgainSt()) {

            holder.getPayButton().setVisibility(View.VISIBLE);
            holder.getPayButton().setText("继续支付");
            // The anonymous handler captures this row's contract, and setting it replaces the
            // handler left on a recycled button.
            holder.getPayButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onContinuePay(contract);
                    }
                }
            });
        }

        // Checked after the continue-pay case, so when both flags are true the extend action wins:
        // the button reads 延长承包 and a tap calls onExtendContract.
        if (contract.getContractNextSt()) {

            holder.getPayButton().setVisibility(View.VISIBLE);
            holder.getPayButton().setText("延长承包");
            holder.getPayButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onExtendContract(contract);
                    }
                }
            });
        }

        holder.getContractNameText().setText(contract.getContractName());
        // Start and end dates are joined with a tilde and no spaces.
        holder.getDateRangeText().setText(contract.getContractStartDt() + "~" + contract.getContractEndDt());

        // Hides the divider under the final row only; the else branch is needed because a recycled
        // view may come from the former last position.
        if (position == getCount() - 1) {
            holder.getLastLine().setVisibility(View.INVISIBLE);
        } else {
            holder.getLastLine().setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Callbacks for the two pay-button actions; each receives the contract bound to the tapped
     * row.
     */
    public interface ContractActionListener {
        void onContinuePay(ContractModel contract);

        void onExtendContract(ContractModel contract);
    }

    /**
     * Holds the child views found once at inflate time so rebinding avoids repeated findViewById
     * lookups.
     */
    public class ContractViewHolder {

        public TextView orderNoText; // 订单号
        public TextView orderStateText; // 订单状态
        public TextView orderAmtText; // 订单金额
        public TextView contractNameText; // 合同名称
        public TextView dateRangeText; // 时间范围
        public Button payButton; // 支付按钮
        public View lastLine;

        public TextView getOrderNoText() {
            return orderNoText;
        }

        public void setOrderNoText(TextView orderNoText) {
            this.orderNoText = orderNoText;
        }

        public TextView getOrderStateText() {
            return orderStateText;
        }

        public void setOrderStateText(TextView orderStateText) {
            this.orderStateText = orderStateText;
        }

        public TextView getOrderAmtText() {
            return orderAmtText;
        }

        public void setOrderAmtText(TextView orderAmtText) {
            this.orderAmtText = orderAmtText;
        }

        public TextView getContractNameText() {
            return contractNameText;
        }

        public void setContractNameText(TextView contractNameText) {
            this.contractNameText = contractNameText;
        }

        public TextView getDateRangeText() {
            return dateRangeText;
        }

        public void setDateRangeText(TextView dateRangeText) {
            this.dateRangeText = dateRangeText;
        }

        public Button getPayButton() {
            return payButton;
        }

        public void setPayButton(Button payButton) {
            this.payButton = payButton;
        }

        public View getLastLine() {
            return lastLine;
        }

        public void setLastLine(View lastLine) {
            this.lastLine = lastLine;
        }
    }
}
