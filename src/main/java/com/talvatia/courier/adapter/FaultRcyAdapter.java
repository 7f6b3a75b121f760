/*
 * Renders rows of boxes, either one box per row or two boxes side by side in the ssm style.
 * setData fills a list of BoxManagerModel wrappers. Each wrapper's getType picks the row kind, and
 * its getObject holds a single FaultBoxModel.BoxInfoModel for type 1 or a BoxInfoModelType pair
 * for type 2. Binding layers styles in a fixed order: size style first, then the guzhan style when
 * boxState is non-zero, then the selected style when isClick is set. Taps on boxes whose state is
 * 0 go to OnBoxClickListener. The adapter only reads isClick, so the selected look appears only
 * after something sets it and the row is bound again.
 */
package com.talvatia.courier.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxInfoModelType;
import com.talvatia.courier.model.BoxManagerModel;
import com.talvatia.courier.model.FaultBoxModel;

import java.util.ArrayList;
import java.util.List;

public class FaultRcyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Wrapper list read by position. onCreateViewHolder builds holders only for types 1 and 2 and
     * returns null for any other type.
     */
    public List<BoxManagerModel> items = new ArrayList<>();
    public Context context;

    public FaultRcyAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the contents are copied and all
     * rows redrawn.
     */
    public void setData(List<BoxManagerModel> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapper's type also serves as the RecyclerView view type, so it chooses both the
        // layout and the bind branch below.
        return items.get(position).getType();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Collapses the row to zero width and height so it takes no space.
        if (holder instanceof EmptyViewHolder) {
            // 空布局 占位
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
            ((EmptyViewHolder) holder).itemView.setLayoutParams(params);
        } else if (holder instanceof SingleBoxViewHolder) {
            SingleBoxViewHolder boxHolder = (SingleBoxViewHolder) holder;
            // 单纯 1 个 一排
            FaultBoxModel.BoxInfoModel model = (FaultBoxModel.BoxInfoModel) items.get(position).getObject();
            // 设置样式
            switch (model.type) {
                // Size types 1 to 3 each get their own background and text colour, while 4 and 5
                // share the ssm style, so type 5 renders exactly like type 4.
                case 1:
                    boxHolder.boxLayout.setBackgroundResource(R.drawable.bg_fault_big_item);
                    boxHolder.boxInfo.setTextColor(context.getResources().getColor(R.color.big));
                    break;
                case 2:
                    boxHolder.boxLayout.setBackgroundResource(R.drawable.bg_fault_medium_item);
                    boxHolder.boxInfo.setTextColor(context.getResources().getColor(R.color.mid));
                    break;
                case 3:
                    boxHolder.boxLayout.setBackgroundResource(R.drawable.bg_fault_sm_item);
                    boxHolder.boxInfo.setTextColor(context.getResources().getColor(R.color.sm));
                    break;
                case 4:
                case 5:
                    boxHolder.boxLayout.setBackgroundResource(R.drawable.bg_fault_ssm_item);
                    boxHolder.boxInfo.setTextColor(context.getResources().getColor(R.color.ssm));
                    break;
            }
            // TextUtils.isEmpty treats both null and empty boxNo as absent, and then the whole box
            // is hidden rather than shown with blank text.
            if (!TextUtils.isEmpty(model.boxNo)) {
                boxHolder.boxInfo.setText("" + model.boxNo);
                boxHolder.boxLayout.setVisibility(View.VISIBLE);
            } else {
                // 不存在 隐藏
                boxHolder.boxLayout.setVisibility(View.GONE);
            }
            // A non-zero boxState replaces the size style with the guzhan background and white
            // text. Because this runs after the size switch, it takes precedence over it.
            if (model.getBoxState() != 0) {
                boxHolder.boxLayout.setBackgroundResource(R.drawable.bg_fault_guzhan);
                boxHolder.boxInfo.setTextColor(context.getResources().getColor(R.color.zwhite));
                boxHolder.boxInfo.setText(model.getBoxNo());
            }
            if (model.isClick) {
                // 如果状态 被选
                switch (model.type) {
                    // Selected styles are applied last, so they override both the size and guzhan
                    // styles. Every selected variant uses white text.
                    case 1:
                        boxHolder.boxLayout.setBackgroundResource(R.drawable.bg_fault_big_select_item);
                        boxHolder.boxInfo.setTextColor(context.getResources().getColor(R.color.zwhite));
                        break;
                    case 2:
                        boxHolder.boxLayout.setBackgroundResource(R.drawable.bg_fault_medium_select_item);
                        boxHolder.boxInfo.setTextColor(context.getResources().getColor(R.color.zwhite));
                        break;
                    case 3:
                        boxHolder.boxLayout.setBackgroundResource(R.drawable.bg_fault_sm_select_item);
                        boxHolder.boxInfo.setTextColor(context.getResources().getColor(R.color.zwhite));
                        break;
                    case 4:
                    case 5:
                        boxHolder.boxLayout.setBackgroundResource(R.drawable.bg_fault_ssm_select_item);
                        boxHolder.boxInfo.setTextColor(context.getResources().getColor(R.color.zwhite));
                        break;
                }
            }

            // A new handler is set on each bind, replacing the one from the holder's previous row
            // so taps report this row's model.
            boxHolder.boxLayout.setOnClickListener(view -> {
                // Boxes with a non-zero state ignore taps, so the listener hears only about boxes
                // in state 0. A listener has to be set before such a box is tapped.
                if (model.getBoxState() != 0) return;
                listener.onBoxClick(model);
            });
        } else if (holder instanceof DoubleBoxViewHolder) {
            DoubleBoxViewHolder boxHolder = (DoubleBoxViewHolder) holder;

            // Type 2 rows carry two models. Both always get the ssm drawables and colours,
            // whatever their own type field says.
            BoxInfoModelType modelType = (BoxInfoModelType) items.get(position).getObject();
            FaultBoxModel.BoxInfoModel model1 = modelType.getIndex1();
            FaultBoxModel.BoxInfoModel model2 = modelType.getIndex2();
            boxHolder.boxInfo1.setText(model1.getBoxNo());
            boxHolder.boxInfo2.setText(model2.getBoxNo());
            //设置样式
            boxHolder.boxLayout1.setBackgroundResource(R.drawable.bg_fault_ssm_item);
            // Both halves are reset to the ssm style first, because a recycled holder may still
            // carry guzhan or selected styling from another row.
            boxHolder.boxLayout2.setBackgroundResource(R.drawable.bg_fault_ssm_item);
            boxHolder.boxInfo1.setTextColor(context.getResources().getColor(R.color.ssm));
            boxHolder.boxInfo2.setTextColor(context.getResources().getColor(R.color.ssm));

            // Each half gets the guzhan style independently when its own boxState is non-zero.
            if (model1.getBoxState() != 0) {
                boxHolder.boxLayout1.setBackgroundResource(R.drawable.bg_fault_guzhan);
                boxHolder.boxInfo1.setTextColor(context.getResources().getColor(R.color.zwhite));
            }
            if (model2.getBoxState() != 0) {
                boxHolder.boxLayout2.setBackgroundResource(R.drawable.bg_fault_guzhan);
                boxHolder.boxInfo2.setTextColor(context.getResources().getColor(R.color.zwhite));
            }

            // Selection overrides the guzhan style for each half separately, in the same order as
            // the single-box branch.
            if (model1.isClick) {// 选择
                boxHolder.boxLayout1.setBackgroundResource(R.drawable.bg_fault_ssm_select_item);
                boxHolder.boxInfo1.setTextColor(context.getResources().getColor(R.color.zwhite));
            }
            if (model2.isClick) {
                boxHolder.boxLayout2.setBackgroundResource(R.drawable.bg_fault_ssm_select_item);
                boxHolder.boxInfo2.setTextColor(context.getResources().getColor(R.color.zwhite));
            }

            // Each half has its own tap guard, so a non-zero state on one half does not block taps
            // on the other.
            boxHolder.boxLayout1.setOnClickListener(view -> {
                if (model1.getBoxState() != 0) return;
                listener.onBoxClick(model1);
            });
            boxHolder.boxLayout2.setOnClickListener(view -> {
                if (model2.getBoxState() != 0) return;
                listener.onBoxClick(model2);
            });
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // View type 1 inflates the single-box layout and type 2 the two-box layout. Both holders
        // find their first box under the same ids.
        if (viewType == 1) {
            // 单纯 大 中 小
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_box_quick, viewGroup, false);
            return new SingleBoxViewHolder(view);
        } else if (viewType == 2) {
            // 超 小  2个 一排
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_box_quick_sm, viewGroup, false);
            return new DoubleBoxViewHolder(view);
        }
        // Any view type other than 1 or 2 yields null here.
        return null;
    }


    /**
     * Called for taps on boxes in state 0. It is read at click time, not at bind time.
     */
    public OnBoxClickListener listener;

    public void setOnBoxClickListener(OnBoxClickListener listener) {
        this.listener = listener;
    }

    public interface OnBoxClickListener {
        void onBoxClick(FaultBoxModel.BoxInfoModel model);
    }


    /**
     * Holds the two frames and labels of a two-box row. The first frame and label use the same ids
     * as SingleBoxViewHolder.
     */
    public static class DoubleBoxViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout boxLayout1;
        public RelativeLayout boxLayout2;
        public TextView boxInfo1;
        public TextView boxInfo2;

        public DoubleBoxViewHolder(@NonNull View itemView) {
            super(itemView);
            boxLayout1 = itemView.findViewById(R.id.boxRelative);
            boxLayout2 = itemView.findViewById(R.id.boxRelative2);
            boxInfo1 = itemView.findViewById(R.id.boxInfoTv);
            boxInfo2 = itemView.findViewById(R.id.boxInfoTv2);
        }
    }


    /**
     * Holds the frame and label of a one-box row.
     */
    public static class SingleBoxViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout boxLayout;
        public TextView boxInfo;

        public SingleBoxViewHolder(@NonNull View itemView) {
            super(itemView);
            boxLayout = itemView.findViewById(R.id.boxRelative);
            boxInfo = itemView.findViewById(R.id.boxInfoTv);
        }
    }

    /**
     * Wraps a view with no child lookups. Its bind branch only shrinks it to zero size.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
