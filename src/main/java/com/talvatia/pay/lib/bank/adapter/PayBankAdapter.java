/*
 * Supplies a list view with payment-mode rows, each showing a logo loaded through Glide, a name,
 * an optional description, discount text and a checked or unchecked icon. Items sit in one mutable
 * list that setModels, addModel and addModels replace or extend, and each of these triggers a
 * redraw. Selection is kept in two places: each item's check flag, which setCheck writes, and the
 * check index, which getView also updates whenever it draws a checked row.
 */
package com.talvatia.pay.lib.bank.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.model.AllOrderRes;
import com.talvatia.pay.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PayBankAdapter extends BaseAdapter {

    public List<AllOrderRes.PaymodeListBean> models;
    public Context mContext;

    /**
     * -1 means no row is selected. Otherwise it holds the position last passed to setCheck, or the
     * last checked row that getView drew.
     */
    public int check = -1;

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating. At
     * density 2.0, 40 dp gives 80.5, which becomes 80.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public PayBankAdapter(Context mContext) {
        this.mContext = mContext;
        models = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return  models==null?0:models.size();
    }

    @Override
    public Object getItem(int position) {
        return models==null?null:models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addModel(AllOrderRes.PaymodeListBean model){
        models.add(model);
        notifyDataSetChanged();
    }

    public void addModels(List<AllOrderRes.PaymodeListBean> models) {
        // Inserts the new items ahead of the existing ones, so earlier positions shift and a
        // stored check index no longer points at the same item.
        this.models.addAll(0,models);
        notifyDataSetChanged();
    }

    public class Holder{
        public ImageView img, checkImg;
        public TextView tv1, tv2, tv3;

        private Holder() {}
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        Holder holder = null;
        // A recycled row already carries its Holder as a tag, so inflation and the findViewById
        // lookups happen only for new rows.
        if (v==null){
            v = View.inflate(mContext, R.layout.talvatia_item_bank,null);
            holder = new Holder();
            holder.img = v.findViewById(R.id.img);
            holder.tv1 = v.findViewById(R.id.tv1);
            holder.tv2 = v.findViewById(R.id.tv2);
            holder.tv3 = v.findViewById(R.id.tv3);
            holder.checkImg = v.findViewById(R.id.checkImg);
            v.setTag(holder);
        }else{
            holder = (Holder) v.getTag();
        }
        final AllOrderRes.PaymodeListBean model = (AllOrderRes.PaymodeListBean) getItem(position);
        // A signature built from the current time gives every load a fresh cache key, so the logo
        // is fetched again instead of being served from Glide's cache.
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(System.currentTimeMillis()));
        Glide.with(mContext).load(model.paymodeLogo).override(dip2px(mContext, 40), dip2px(mContext, 40)).centerCrop().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                LogUtils.i("onLoadFailed-e:" + e);
                LogUtils.i("onLoadFailed-model:" + model);
                LogUtils.i("onLoadFailed-target:" + target);
                LogUtils.i("onLoadFailed-isFirstResource:" + isFirstResource);
                // Returning false lets Glide continue with its default failure handling for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(holder.img);
        holder.tv1.setText(model.paymodeNm);
        // A null or empty description hides the line entirely instead of leaving a blank gap.
        if (TextUtils.isEmpty(model.paymodeDesc)){
            holder.tv2.setVisibility(View.GONE);
        }else{
            holder.tv2.setVisibility(View.VISIBLE);
            holder.tv2.setText(model.paymodeDesc);
        }
        // A null discount is shown as empty text.
        holder.tv3.setText(model.discountsDesc == null ? "" : model.discountsDesc+"");
        // Drawing a checked row also records its position in check, so the index follows the item
        // flags after a redraw.
        if (model.isCheck()) {
            check = position;
            holder.checkImg.setImageResource(R.drawable.talvatia_icon_bank_select);
        }else{
            holder.checkImg.setImageResource(R.drawable.talvatia_icon_pay_bank_list_choose_false);
        }
        return v;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
        // Flags only the chosen position and clears all the others. -1 or any out-of-range value
        // leaves every item unchecked.
        for (int i = 0; i < models.size(); i++) {
            if (check==i){
                models.get(i).setCheckFlag("1");
            }else{
                models.get(i).setCheckFlag("");
            }
        }
        notifyDataSetChanged();
    }

    public void setModels(List<AllOrderRes.PaymodeListBean> models) {
        // Copies the given items into the existing list, so the adapter keeps reading the same
        // list instance.
        this.models.clear();
        this.models.addAll(models);
        notifyDataSetChanged();
    }
}
