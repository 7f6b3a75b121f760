/*
 * Base screen for choosing a box size; subclasses supply boxModel with prices, free counts and
 * hold counts, and call initContent to bind the views. A click on a size layout calls
 * onBoxSelected with type 3 for small, 2 for middle or 1 for big. selectBox first checks boxModel
 * for a free box of that size, then resets the old highlight and highlights the new one.
 * refreshBoxInfo fills the price, count and hold labels from boxModel.
 */
package com.talvatia.courier.activity.deliver;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.DeliverBoxModel;

import app.util.TextFormatUtil;

/**
 * 大、中、小箱选择的基类
 */
public abstract class BoxCheckBaseAct extends DeliverBaseAct implements View.OnClickListener {
    /**
     * Type 0 matches no case in setSelectedBox or clearSelectedBox, so it means no box is
     * highlighted.
     */
    public final int initialBoxType = 0; /* 初始选中的箱号类型，0-无 */

    public DeliverBoxModel boxModel;  /* 资费详情 */
    public int selectedBoxType; /* 当前选中的箱号类型 */

    /* 大箱、中箱和小箱选择view*/
    public RelativeLayout smallBoxLayout, middleBoxLayout, bigBoxLayout;
    public TextView smallBoxNum, middleBoxNum, bigBoxNum;
    public TextView smallPriceTv, middlePriceTv, bigPriceTv;
    public TextView smallHoldTv, middleHoldTv, bigHoldTv;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smallBoxLayout:
                onBoxSelected(3);
                break;
            case R.id.middleBoxLayout:
                onBoxSelected(2);
                break;
            case R.id.bigBoxLayout:
                onBoxSelected(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void initContent() {
        /* 大、中、小箱选择器 */
        smallBoxLayout = (RelativeLayout) findViewById(R.id.smallBoxLayout);
        middleBoxLayout = (RelativeLayout) findViewById(R.id.middleBoxLayout);
        bigBoxLayout = (RelativeLayout) findViewById(R.id.bigBoxLayout);
        smallBoxNum = (TextView) findViewById(R.id.smallBoxNum);
        middleBoxNum = (TextView) findViewById(R.id.middleBoxNum);
        bigBoxNum = (TextView) findViewById(R.id.bigBoxNum);
        smallPriceTv = (TextView) findViewById(R.id.smallPriceTv);
        middlePriceTv = (TextView) findViewById(R.id.middlePriceTv);
        bigPriceTv = (TextView) findViewById(R.id.bigPriceTv);
        smallHoldTv = (TextView) findViewById(R.id.smallHoldTv);
        middleHoldTv = (TextView) findViewById(R.id.middleHoldTv);
        bigHoldTv = (TextView) findViewById(R.id.bigHoldTv);


        // These click handlers need the view lookups above, so initContent must run before any
        // size can be selected.
        smallBoxLayout.setOnClickListener(this);
        middleBoxLayout.setOnClickListener(this);
        bigBoxLayout.setOnClickListener(this);

    }

    public void onBoxSelected(int boxType) {

        // Tapping the size that is already selected does nothing; it does not clear the selection.
        if (selectedBoxType != boxType) {
            selectBox(boxType);
        }
    }

    /**
     * 判断本尺寸是否有空箱可用
     */
    public boolean hasBoxAvailable(int boxType) {
        // A missing model counts as unavailable and asks the user to log in again.
        if (boxModel == null) {
            showToast("数据获取失败，请重新登录");
            return false;
        }

        boolean hasAvailable = true;

        // Only a count of exactly zero blocks a size; a type outside 1 to 3 passes this check and
        // later highlights nothing.
        if (boxType == 3 && boxModel.smlBoxCount == 0) {
            showToast("本尺寸暂无空箱可用");
            hasAvailable = false;
        } else if (boxType == 2 && boxModel.midBoxCount == 0) {
            showToast("本尺寸暂无空箱可用");
            hasAvailable = false;
        } else if (boxType == 1 && boxModel.bigBoxCount == 0) {
            showToast("本尺寸暂无空箱可用");
            hasAvailable = false;
        }

        return hasAvailable;
    }

    /**
     * 选择箱号
     */
    public void selectBox(int boxType) {
        // The old highlight is kept when the new size has no free box, so a failed tap leaves the
        // previous choice in place.
        if (!hasBoxAvailable(boxType)) {
            return;
        }

        // 取消以前的选择
        clearSelectedBox();

        // 选择当前的
        setSelectedBox(boxType);
    }

    public void setSelectedBox(int boxType) {
        this.selectedBoxType = boxType;
        switch (boxType) {
            case 3:
                smallBoxLayout.setBackgroundResource(R.drawable.bg_blue_4dc8f1);
                break;
            case 2:
                middleBoxLayout.setBackgroundResource(R.drawable.bg_blue_4dc8f1);
                break;
            case 1:
                bigBoxLayout.setBackgroundResource(R.drawable.bg_blue_4dc8f1);
                break;
        }
    }

    public void clearSelectedBox() {
        // Only the previously selected layout is reset to grey; afterwards the type is set back to
        // none.
        switch (selectedBoxType) {
            case 3:
                smallBoxLayout.setBackgroundResource(R.drawable.btn_gray_b2_bg);
                break;
            case 2:
                middleBoxLayout.setBackgroundResource(R.drawable.btn_gray_b2_bg);
                break;
            case 1:
                bigBoxLayout.setBackgroundResource(R.drawable.btn_gray_b2_bg);
                break;
        }
        selectedBoxType = initialBoxType;
    }

    public void refreshBoxInfo() {
        // This resets the stored type but leaves every background as it was, so a highlight drawn
        // earlier stays on screen.
        selectedBoxType = initialBoxType;
        if (boxModel == null) return;
        // A positive amount is formatted in grey, for example "12.5元"; zero or a negative amount
        // shows "0元" in red.
        if (boxModel.deliverAmtBig > 0) {
            bigPriceTv.setText(String.format("%s元", TextFormatUtil.formatMoney(boxModel.deliverAmtBig + "")));
            bigPriceTv.setTextColor(getResources().getColor(R.color.gray_8a));
        } else {
            bigPriceTv.setText("0元");
            bigPriceTv.setTextColor(getResources().getColor(R.color.red));
        }

        if (boxModel.deliverAmtMiddle > 0) {
            middlePriceTv.setText(String.format("%s元", TextFormatUtil.formatMoney(boxModel.deliverAmtMiddle + "")));
            middlePriceTv.setTextColor(getResources().getColor(R.color.gray_8a));
        } else {
            middlePriceTv.setText("0元");
            middlePriceTv.setTextColor(getResources().getColor(R.color.red));
        }

        if (boxModel.deliverAmtSmall > 0) {
            smallPriceTv.setText(String.format("%s元", TextFormatUtil.formatMoney(boxModel.deliverAmtSmall + "")));
            smallPriceTv.setTextColor(getResources().getColor(R.color.gray_8a));
        } else {
            smallPriceTv.setText("0元");
            smallPriceTv.setTextColor(getResources().getColor(R.color.red));
        }

        smallBoxNum.setText("" + boxModel.smlBoxCount);
        middleBoxNum.setText("" + boxModel.midBoxCount);
        bigBoxNum.setText("" + boxModel.bigBoxCount);
        // A reservation count takes precedence over a contract count; for example, reserveBigBox 2
        // with conBigBox 1 shows "预(2)", and 0 for both leaves the label empty.
        if (boxModel.reserveBigBox > 0) {
            bigHoldTv.setText("预(" + boxModel.reserveBigBox + ")");
        } else if (boxModel.conBigBox > 0) {
            bigHoldTv.setText("承(" + boxModel.conBigBox + ")");
        } else {
            bigHoldTv.setText("");
        }

        if (boxModel.reserveMidBox > 0) {
            middleHoldTv.setText("预(" + boxModel.reserveMidBox + ")");
        } else if (boxModel.conMidBox > 0) {
            middleHoldTv.setText("承(" + boxModel.conMidBox + ")");
        } else {
            middleHoldTv.setText("");
        }

        if (boxModel.reserveSmlBox > 0) {
            smallHoldTv.setText("预(" + boxModel.reserveSmlBox + ")");
        } else if (boxModel.conSmlBox > 0) {
            smallHoldTv.setText("承(" + boxModel.conSmlBox + ")");
        } else {
            smallHoldTv.setText("");
        }
    }

}
