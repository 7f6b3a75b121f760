/*
 * Feeds a list view with bank cards. Each row shows a logo loaded by Glide, a label made of the
 * card name and up to four trailing card characters, and a check icon. The adapter owns its list:
 * setModels replaces it, addModels prepends and addModel appends, and each then redraws. Selection
 * lives in each model's flag. setCheck rewrites every flag so at most one row is marked, and
 * getView reads the flag back and records the drawn checked row in check.
 */
package com.talvatia.pay.lib.bank.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class BankTypeAdapter extends BaseAdapter {
    public List<BankModel> models;
    public Context mContext;
    /**
     * Index of the selected row; -1 means none. It is written by setCheck and again by getView
     * whenever a checked row is drawn.
     */
    public int check = -1;
    public BankTypeAdapter(Context context) {
        this.mContext = context;
        this.models = new ArrayList<>();
    }

    public void setModels(List<BankModel> models) {
        this.models.clear();
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    public void addModels(List<BankModel> models) {
        this.models.addAll(0,models);
        notifyDataSetChanged();
    }

    public void addModel(BankModel model) {
        this.models.add(model);
        notifyDataSetChanged();
    }

    public int getCheck() {
        return check;
    }

    /**
     * An index outside 0..size-1, such as -1, clears every flag and leaves no row selected.
     */
    public void setCheck(int check) {
        this.check = check;
        for(int i=0;i<models.size();i++){
            if(check == i){
                models.get(i).setCheckFlag("1");
            }else{
                models.get(i).setCheckFlag("");
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }


    /**
     * Converts dp to pixels, rounding to the nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public Object getItem(int position) {
        return models == null ? null : models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the label from the name and the card_no value, which is either plain digits or two
     * parts joined by an underscore with the number first. Only the last four characters of that
     * number are shown. "6222001234_622200" gives "Name(1234)", and "1234" gives "Name(1234)". An
     * empty value, or an empty first part, shows the name alone.
     */
    private void handTextView(TextView tv1, String cardNm, String cardBin) {
        if (!TextUtils.isEmpty(cardBin)) {
            if (cardBin.contains("_")) {
                String cardLastFour = null;

                // When nothing follows the underscore, split drops the trailing empty piece and
                // reading index 1 throws. The catch keeps the first piece already read, so "abc_"
                // still shows "Name(abc)".
                try {
                    String[] cardBins = cardBin.split("_");
                    cardLastFour = cardBins[0];
                    cardBin = cardBins[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(cardLastFour)) {
                    if (cardLastFour.length() > 4) {
                        tv1.setText(cardNm + "(" + cardLastFour.substring(cardLastFour.length() - 4) + ")");
                    } else {
                        tv1.setText(cardNm + "(" + cardLastFour + ")");
                    }
                } else {

                    tv1.setText(cardNm);
                }
            } else {
                if (cardBin.length() > 4) {
                    tv1.setText(cardNm + "(" + cardBin.substring(cardBin.length() - 4) + ")");
                } else {

                    tv1.setText(cardNm + "(" + cardBin + ")");
                }
            }
        } else {
            tv1.setText(cardNm);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are inflated once and their child views cached in a Holder stored as the view's
        // tag. Recycled rows reuse it, so the code below must reset any state a previous row left
        // behind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.talvatia_item_bank_type, null);
            holder = new Holder();
            holder.img = convertView.findViewById(R.id.img);
            holder.tv1 = convertView.findViewById(R.id.tv1);
            holder.checkImg = convertView.findViewById(R.id.checkImg);
            holder.listLl = convertView.findViewById(R.id.listLl);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final BankModel model = (BankModel) getItem(position);

        handTextView(holder.tv1, model.card_nm, model.card_no);

        holder.img.setVisibility(View.VISIBLE);

        // Both callbacks return false, so Glide still does its default handling of the target;
        // failures are only logged.
        Glide.with(mContext).load(model.card_logo).centerCrop().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                LogUtils.i("onLoadFailed-e:" + e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(holder.img);

        // Both branches set the icon and its visibility, so a recycled row never keeps another
        // card's check mark.
        if (model.isCheck()) {
            check = position;

            holder.checkImg.setImageResource(R.drawable.pic_icon_yellow);
            holder.checkImg.setVisibility(View.VISIBLE);

        } else {
            holder.checkImg.setVisibility(View.GONE);
            holder.checkImg.setImageResource(R.drawable.talvatia_icon_pay_bank_list_choose_false);

        }
        return convertView;
    }


    public class Holder {
        public ImageView img;
        public TextView tv1;
        public LinearLayout listLl;
        public ImageView checkImg;

        private Holder() {}
    }
}
