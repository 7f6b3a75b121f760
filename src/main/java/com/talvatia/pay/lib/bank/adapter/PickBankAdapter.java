/*
 * Feeds a list view with payment modes. Each row shows a logo loaded by Glide, the mode name, an
 * optional description and a discount text, with a divider under every row except the last. Data
 * comes in through setModels, addModels (prepended) or addModel (appended), and each triggers a
 * redraw. Tapping any row opens AddBankActivity without passing the row's position or model, so
 * every row leads to the same screen.
 */
package com.talvatia.pay.lib.bank.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.talvatia.pay.http.model.AllOrderRes;
import com.talvatia.pay.lib.bank.activity.AddBankActivity;
import com.talvatia.pay.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class PickBankAdapter extends BaseAdapter {
    public List<AllOrderRes.PaymodeListBean> models;
    public Context mContext;

    public PickBankAdapter(Context context) {
        this.mContext = context;
        this.models = new ArrayList<>();
    }


    public void setModels(List<AllOrderRes.PaymodeListBean> models) {
        this.models.clear();
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    public void addModels(List<AllOrderRes.PaymodeListBean> models) {
        this.models.addAll(0, models);
        notifyDataSetChanged();
    }

    public void addModel(AllOrderRes.PaymodeListBean model) {
        this.models.add(model);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }


    /**
     * Rounds dp to pixels: 8dp at density 3 gives 24 + 0.5 = 24.5, which truncates to 24.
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are inflated once and cached in a Holder kept as the tag. Because rows are
        // recycled, the visibility and text below are set on every bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.talvatia_item_pick_bank, null);
            holder = new Holder();
            holder.img = convertView.findViewById(R.id.img);
            holder.tv1 = convertView.findViewById(R.id.tv1);
            holder.tv2 = convertView.findViewById(R.id.tv2);
            holder.tv3 = convertView.findViewById(R.id.tv3);
            holder.listLl = convertView.findViewById(R.id.listLl);
            holder.lineTv = convertView.findViewById(R.id.lineTv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final AllOrderRes.PaymodeListBean model = (AllOrderRes.PaymodeListBean) getItem(position);
        // Visibility is restored first because a recycled view may come from the last row, where
        // the divider was hidden.
        holder.listLl.setVisibility(View.VISIBLE);
        holder.lineTv.setVisibility(View.VISIBLE);

        holder.tv1.setText(model.paymodeNm);
        // This compares against the current list size, so after addModel appends a row, the old
        // last row gets its divider back on the next redraw.
        if (position == models.size() - 1) {
            holder.lineTv.setVisibility(View.GONE);
        }

        holder.img.setVisibility(View.VISIBLE);

        // Returning false from both callbacks leaves Glide's normal handling of the image view in
        // place; failures are only logged.
        Glide.with(mContext).load(model.paymodeLogo).centerCrop().listener(new RequestListener<Drawable>() {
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


        // A null or empty description hides tv2 so it takes no space, while an empty discount only
        // blanks tv3 and keeps it visible.
        if (TextUtils.isEmpty(model.paymodeDesc)) {
            holder.tv2.setVisibility(View.GONE);
        } else {
            holder.tv2.setVisibility(View.VISIBLE);
            holder.tv2.setText(model.paymodeDesc);
        }

        if(!TextUtils.isEmpty(model.discountsDesc)){
            holder.tv3.setText(""+model.discountsDesc);
        } else {
            holder.tv3.setText("");
        }


        holder.listLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickBank();

            }
        });

        return convertView;
    }


    public class Holder {
        public ImageView img;
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
        public LinearLayout listLl;
        public TextView lineTv;

        private Holder() {}
    }

    /**
     * Starts the add-card screen through the adapter's context with a plain intent that carries no
     * extras.
     */
    private void pickBank(){
        Intent i = new Intent(mContext, AddBankActivity.class);
        mContext.startActivity(i);

    }
}
