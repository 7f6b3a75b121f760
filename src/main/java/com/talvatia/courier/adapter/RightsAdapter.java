/*
 * Renders RightsModel items as list rows. Every row is styled from one adapter-wide checked flag,
 * not from the item itself. getLayoutResId and createViewHolder supply the row layout and the
 * Holder, whose fields ButterKnife fills. bindItem then uses the flag to choose the background,
 * text colors, button width and failure-image visibility, and it fills the expiry and
 * remaining-count text from the model.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.courier.R;
import com.talvatia.courier.model.RightsModel;

import app.courier.adapter.BaseRecyclerAdapter;

public class RightsAdapter extends BaseRecyclerAdapter {

    /**
     * The flag is shared by all rows, and bindItem reads it each time a row binds. Changing it
     * restyles only rows bound after the change.
     */
    public boolean checked;

    public RightsAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(BaseViewHolder holderView, int position, Object item) {

        Holder holder = (Holder) holderView;
        RightsModel model = (RightsModel) item;

        // Both branches below overwrite these -1 starting values, so -1 never reaches the views.
        int bgId = -1;
        int colorFont = -1;
        int colorSecondFont = -1;
        // The button's current params object is edited in place and passed back through
        // setLayoutParams below, which is what makes the width change take effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.checkBtn.getLayoutParams();
        if(checked){
            bgId = R.drawable.stroke_green_14bb66_bg;
            colorFont = Color.parseColor("#383838");
            colorSecondFont = Color.parseColor("#404040");
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.failureImg.setVisibility(View.INVISIBLE);
        }else{
            bgId = R.drawable.stroke_gray_bebebe_bg;
            colorFont = Color.parseColor("#6A6A6A");
            colorSecondFont = Color.parseColor("#888888");
            // In the unchecked state a width of 0 collapses the button, and the failure image is
            // made visible in its place.
            params.width = 0;
            holder.failureImg.setVisibility(View.VISIBLE);
        }

        holder.rightsRootView.setBackgroundResource(bgId);
        holder.rightsTitle.setTextColor(colorFont);
        holder.endDateTv.setTextColor(colorSecondFont);
        holder.remainTv.setTextColor(colorSecondFont);
        holder.checkBtn.setLayoutParams(params);
        // expireEnd goes in as-is between fixed prefix and suffix text. leftNums works the same
        // way, so a leftNums of 3 produces 剩余3次.
        holder.endDateTv.setText("有效期至 " + model.expireEnd + "时");
        holder.remainTv.setText("剩余" + model.leftNums + "次");

    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * This only stores the flag and does not refresh anything. Rows already bound keep their old
     * styling until they are bound again.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_rights_and_interests;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new Holder(view);
    }

    public class Holder extends BaseRecyclerAdapter.BaseViewHolder {

        @BindView(R.id.rights_root_view)
        public RelativeLayout rightsRootView;
        @BindView(R.id.rights_title)
        public TextView rightsTitle;
        @BindView(R.id.end_date_tv)
        public TextView endDateTv;
        @BindView(R.id.check_btn)
        public Button checkBtn;
        @BindView(R.id.remain_tv)
        public TextView remainTv;
        @BindView(R.id.failure_img)
        public ImageView failureImg;

        public Holder(View view) {
            super(view);
            // ButterKnife fills the @BindView fields from this row view, which is how bindItem
            // finds them non-null.
            ButterKnife.bind(this, view);
        }

        @Override
        public void initViews() {

        }
    }
}
