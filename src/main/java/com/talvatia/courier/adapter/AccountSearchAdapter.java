/*
 * Renders a flat list of AccountPostMdoel entries as a grouped RecyclerView, where each entry's
 * type picks either a header row (type 1) or a package row built from the wrapped PostModel. A
 * package row's index layout is collapsed when its packageVisibility is false. Tapping a header
 * only reports the host and the wanted state to OnAccountActionListener, so the owner must update
 * the models and call setItems again. Resend, modify, reinput, call and open-box taps forward the
 * model to that same listener, and long-pressing the waybill or phone text copies it to the
 * clipboard.
 */
package com.talvatia.courier.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.dialog.NoticeDialog;
import com.talvatia.courier.model.AccountPostMdoel;
import com.talvatia.courier.model.PostModel;

import app.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountSearchAdapter extends RecyclerView.Adapter<AccountSearchAdapter.MyViewHolder> {

    /**
     * Used for colours, resources and the notice dialog, and to fetch the clipboard service in the
     * constructor.
     */
    public Context context;

    /**
     * Adapter-owned list: setItems copies entries in rather than keeping the caller's list, so
     * later changes to the caller's list are not seen.
     */
    public List<AccountPostMdoel> items = new ArrayList<>();


    /**
     * May stay null; every click handler checks it before calling, so rows still render without a
     * listener.
     */
    public OnAccountActionListener listener;

    /**
     * Fetched once in the constructor and shared by both long-press copy handlers.
     */
    public ClipboardManager clipboard;

    public AccountSearchAdapter(Context context) {
        this.context = context;
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Replaces the whole list and redraws every row; passing the adapter's own items list would
     * clear it before copying, leaving it empty.
     */
    public void setItems(List<AccountPostMdoel> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context; attachToRoot is false because RecyclerView attaches
        // the row itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        MyViewHolder viewHolder = null;
        // 类型 1 为地址标题行
        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.item_accout_title, parent, false);
            viewHolder = new AddressViewHolder(itemView);
        } else {
            // Any type other than 1 gets the package row layout.
            View itemView = inflater.inflate(R.layout.item_accout_content, parent, false);
            viewHolder = new ContentViewHolder(itemView);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder,
                                 @SuppressLint("RecyclerView") int position) {
        // Both branches read the wrapped PostModel, so a header entry also carries its area name,
        // count, address, host id and visibility in a PostModel.
        AccountPostMdoel accountPostMdoel = items.get(position);
        PostModel model = accountPostMdoel.model;
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            // Collapsing the index layout is how a folded host hides its packages; the item keeps
            // its adapter position, only this layout changes.
            if (!model.packageVisibility) {
                contentHolder.packageIndexLayout.setVisibility(View.GONE);
            } else {
                contentHolder.packageIndexLayout.setVisibility(View.VISIBLE);
            }
            // Copies the text currently shown rather than a model field, so for the phone it
            // copies the value returned by maskPhone. Returning true consumes the long press, so
            // no click follows.
            contentHolder.orderNum.setOnLongClickListener(v -> {
                ClipData clip = ClipData.newPlainText(null, ((TextView) v).getText());
                clipboard.setPrimaryClip(clip);
                CustomApplication.getInstance().showToast("运单号已复制");
                return true;
            });
            contentHolder.phoneNum.setOnLongClickListener(v -> {
                ClipData clip = ClipData.newPlainText(null, ((TextView) v).getText());
                clipboard.setPrimaryClip(clip);
                CustomApplication.getInstance().showToast("号码已复制");

                return true;
            });

            // Reset on every bind because rows are recycled; markImg may be hidden again further
            // down when the phone contains '*'.
            contentHolder.modifyLayout.setVisibility(View.VISIBLE);
            contentHolder.markImg.setVisibility(View.VISIBLE);
            contentHolder.callPhone.setVisibility(View.VISIBLE);
            // The notice dialog opens only while pkgStat is "00"; in any other state the tap does
            // nothing. pkgStat must be non-null here because equals is called on it.
            contentHolder.qjmStateTv.setOnClickListener(v -> {
                if (model.pkgStat.equals("00")) {
                    showNoticeDialog(model.inputTm, model.pkgId, context);
                }
            });
            contentHolder.qjmStateTips.setOnClickListener(v -> {
                if (model.pkgStat.equals("00")) {
                    showNoticeDialog(model.inputTm, model.pkgId, context);
                }
            });

            // 一键重投功能
            if (model.reinputFlag.equals("true")) {
                // Only reInputState 0 sets the label; for other states a recycled row keeps
                // whatever text it last showed.
                if (model.reInputState == 0) {
                    contentHolder.tvRePut.setText("一键重投");
                }
                // The click forwards to onReinput only while reInputState is still 0 at tap time.
                contentHolder.tvRePut.setOnClickListener(v -> {
                    if (listener != null) {
                        if (model.reInputState == 0) {
                            listener.onReinput(model, position);
                        }
                    }
                });
                contentHolder.tvRePut.setVisibility(View.VISIBLE);
                contentHolder.tvRePut.setClickable(false);
                contentHolder.tvRePut.setEnabled(false);
                contentHolder.tvRePut.setTextColor(context.getResources().getColor(R.color.d9));
            } else {
                // When the flag is not "true", the button keeps its grey, disabled look, and its
                // visibility is left to the pkgStat branch below.
                contentHolder.tvRePut.setTextColor(context.getResources().getColor(R.color.d9));
                contentHolder.tvRePut.setClickable(false);
                contentHolder.tvRePut.setEnabled(false);
            }

            contentHolder.boxNum.setText(model.boxNo);
            contentHolder.orderNum.setText(model.postNo);
            // Shows the masked form; the raw model.phone is still used below to decide whether
            // calling is allowed.
            contentHolder.phoneNum.setText(TextFormatUtil.maskPhone(model.phone));
            // inputTm is a String, so concatenating "" turns a null value into the text "null"
            // instead of throwing.
            contentHolder.pushTime.setText(model.inputTm + "");
            // Appends the currency unit to the value returned by formatMoney.
            contentHolder.amount.setText(TextFormatUtil.formatMoney(model.pkgAmt) + "元");
            // 如果 notifyDesc 为空，那么说明没有取件通知，不显示取件通知二级菜单

            if (!TextUtils.isEmpty(model.notifyDesc)) {
                contentHolder.qjmStateTv.setVisibility(View.VISIBLE);
                contentHolder.qjmStateTips.setVisibility(View.VISIBLE);
                contentHolder.qjmStateTips.setText("取件通知 :");
                // The coloured form needs both the type and state messages; if either is empty,
                // the plain notifyDesc is shown instead.
                if (!TextUtils.isEmpty(model.notifyTypeMsg) && !TextUtils.isEmpty(model.notifyStateMsg)) {
                    try {
                        String output = model.notifyStateMsg;
                        String suffix = "-" + model.notifyTypeMsg;
                        if (model.notifyState == 0) {   // 状态为 0 时只显示状态文字
                            suffix = "";
                        }
                        // Example: notifyStateMsg "A", notifyTypeMsg "B" and notifyState 11 give
                        // "A-B", with "A" in red_f4 and "-B" in black_22. With notifyState 0 the
                        // text is just "A" in blue_03, and any other state shows "A" in black_22
                        // followed by the suffix.
                        SpannableStringBuilder builder = new SpannableStringBuilder(output);
                        if (model.notifyState == 11 || model.notifyState == 31) {   // 11 和 31 用红色
                            // Because the span end is inclusive, the later append stretches this
                            // span over the suffix as well; the separate black_22 span set
                            // afterwards covers that same range.
                            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_f4)), 0, output.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        } else if (model.notifyState == 0) {
                            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_03)), 0, output.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        } else {
                            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_22)), 0, output.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        builder.append(suffix);
                        // The suffix span starts where the state text ends, so it covers only the
                        // appended "-" and type text.
                        if (!TextUtils.isEmpty(suffix)) {
                            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_22)), output.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        contentHolder.qjmStateTv.setText(builder);
                    } catch (Exception exc) {
                        exc.printStackTrace();
                        // If span building throws, the row falls back to the plain notifyDesc.
                        contentHolder.qjmStateTv.setText(model.notifyDesc + "");
                    }
                } else {
                    contentHolder.qjmStateTv.setText(model.notifyDesc + "");
                }

            } else {
                contentHolder.qjmStateTv.setVisibility(View.GONE);
                contentHolder.qjmStateTips.setVisibility(View.GONE);
            }
            // In any state other than "00", a non-empty pickDesc overwrites the label and text set
            // above and shows both views, even when notifyDesc was empty and they had been hidden.
            if (!model.pkgStat.equals("00")) {
                if (!TextUtils.isEmpty(model.pickDesc)) {   // 写上取件方式
                    contentHolder.qjmStateTips.setText("取件方式 :");
                    contentHolder.qjmStateTv.setText(model.pickDesc);
                    contentHolder.qjmStateTv.setVisibility(View.VISIBLE);
                    contentHolder.qjmStateTips.setVisibility(View.VISIBLE);
                }
            }

            // 大数据验证包裹标记，matchMark 为 1 时显示
            contentHolder.phoneFlag.setVisibility("1".equals(model.matchMark) ? View.VISIBLE : View.GONE);
            contentHolder.phoneFlag.setText("[大数据验证包裹]");
            // Set true only for pkgStat "00" or "06", the same states that show the resend button;
            // it later decides whether modifyTv can appear.
            boolean isReSend = false;
            if ("00".equals(model.pkgStat) || "06".equals(model.pkgStat)) {
                contentHolder.modifyImg.setVisibility(View.VISIBLE);
                contentHolder.modifyTv.setVisibility(View.INVISIBLE);
                isReSend = true;
                // Example: account 3 gives the label followed by "（3）"; an account of 0 or less
                // shows the label alone.
                String text = model.account > 0 ? "重发通知（" + model.account + "）" : "重发通知";
                contentHolder.repeatSmsTv.setText(text);
                contentHolder.qjTime.setVisibility(View.GONE);
                contentHolder.openBoxRanged.setVisibility(View.GONE);
                contentHolder.repeatSmsTv.setTextColor(context.getResources().getColor(R.color.org));
                contentHolder.repeatSms.setClickable(true);
                contentHolder.repeatSms.setEnabled(true);

                contentHolder.vLine.setVisibility(View.VISIBLE);
                contentHolder.tvRePut.setVisibility(View.VISIBLE);
                contentHolder.repeatSms.setVisibility(View.VISIBLE);
                contentHolder.openBoxRanged.setVisibility(View.GONE);

            } else {
                // Every other state hides resend, reinput and the divider, and shows the pickup
                // time and the open-box button instead.
                contentHolder.modifyImg.setVisibility(View.INVISIBLE);
                contentHolder.modifyTv.setVisibility(View.INVISIBLE);
                contentHolder.vLine.setVisibility(View.GONE);
                contentHolder.tvRePut.setVisibility(View.GONE);
                contentHolder.repeatSms.setVisibility(View.GONE);
                contentHolder.openBoxRanged.setVisibility(View.VISIBLE);
                contentHolder.llLine.setVisibility(View.GONE);
                contentHolder.qjTime.setVisibility(View.VISIBLE);
                contentHolder.qjTime.setText(model.pickTm);
                contentHolder.openBoxRanged.setVisibility(View.VISIBLE);
                // 不能远程开箱或开箱次数已满时，远程开箱按钮置灰不可点击
                if (model.isCanRemote) {
                    // Example: currCount 3 with maxCount 3 greys the button out and disables it,
                    // while currCount 2 with maxCount 3 leaves it orange and enabled.
                    if (model.currCount >= model.maxCount) {
                        contentHolder.openBoxRanged.setTextColor(context.getResources().getColor(R.color.d9));
                        contentHolder.openBoxRanged.setClickable(false);
                        contentHolder.openBoxRanged.setEnabled(false);
                    } else {
                        contentHolder.openBoxRanged.setTextColor(context.getResources().getColor(R.color.org));
                        contentHolder.openBoxRanged.setClickable(true);
                        contentHolder.openBoxRanged.setEnabled(true);
                    }
                } else {
                    contentHolder.openBoxRanged.setTextColor(context.getResources().getColor(R.color.d9));
                    contentHolder.openBoxRanged.setClickable(false);
                    contentHolder.openBoxRanged.setEnabled(false);
                }
            }

            // A null or empty drawCode hides both the label and its value.
            if (TextUtils.isEmpty(model.drawCode)) {
                contentHolder.qjm.setVisibility(View.GONE);
                contentHolder.qjmValue.setVisibility(View.GONE);
            } else {
                contentHolder.qjm.setVisibility(View.VISIBLE);
                contentHolder.qjmValue.setVisibility(View.VISIBLE);
                contentHolder.qjmValue.setText(model.drawCode);
            }

            // Only sign "0" or "1" sets the text; any other value leaves whatever a recycled row
            // last showed.
            if ("0".equals(model.sign)) {
                contentHolder.markImg.setText("禁投");
            } else if ("1".equals(model.sign)) {
                contentHolder.markImg.setText("已禁投");
            }
            // modifyTv takes the place of modifyImg only when modifyPhoneState is 0 in a "00" or
            // "06" state; otherwise the visibilities set earlier stand.
            if (model.modifyPhoneState == 0 && isReSend) {
                contentHolder.modifyTv.setVisibility(View.VISIBLE);
                contentHolder.modifyImg.setVisibility(View.INVISIBLE);
            }
            contentHolder.tvtoudiValue.setText(model.courierMobile);

            // A '*' in the raw phone disables calling and hides markImg; phone must be non-null
            // because contains is called on it.
            if (model.phone.contains("*")) {
                contentHolder.markImg.setVisibility(View.GONE);
                contentHolder.callPhoneTv.setTextColor(context.getResources().getColor(R.color.d9));
                contentHolder.callPhone.setClickable(false);
                contentHolder.callPhone.setEnabled(false);
            } else {
                contentHolder.callPhone.setClickable(true);
                contentHolder.callPhone.setEnabled(true);

                contentHolder.callPhoneTv.setTextColor(context.getResources().getColor(R.color.org));
            }
            contentHolder.repeatSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRepeatSms(model, position);

                    }
                }
            });
            contentHolder.modifyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onModifyClick(model, position);

                    }
                }
            });
            contentHolder.modifyImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {

                    }
                }
            });
            contentHolder.markImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            contentHolder.repeatSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRepeatSms(model, position);
                    }
                }
            });
            // callPhone is disabled above when the phone contains '*', so in that case this
            // handler receives no taps.
            contentHolder.callPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCallPhone(model);
                    }
                }
            });
            // This button is disabled above when remote opening is not allowed or currCount has
            // reached maxCount.
            contentHolder.openBoxRanged.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOpenBoxClick(model, position);
                    }
                }
            });

        } else if (holder instanceof AddressViewHolder) {
            AddressViewHolder addressHolder = (AddressViewHolder) holder;
            addressHolder.layout.setVisibility(View.VISIBLE);
            // Example: areaNm "North" with count 5 shows "North(5)".
            addressHolder.addressText.setText(model.areaNm + "(" + model.count + ")");
            addressHolder.subAddressText.setText(model.hostAddr);
            // The adapter never changes packageVisibility itself, so the arrow and the package
            // rows change only after the owner updates the models and calls setItems.
            addressHolder.layout.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onHostToggle(accountPostMdoel.model.hostId, !accountPostMdoel.model.packageVisibility);
                }
            });
            // The arrow points down while the host's packages are shown and up while they are
            // folded.
            if (accountPostMdoel.model.packageVisibility) {
                addressHolder.arrowImage.setBackgroundResource(R.drawable.arrow_down_small);
            } else {
                addressHolder.arrowImage.setBackgroundResource(R.drawable.arrow_up_small);
            }
        }
    }

    /**
     * Builds a new NoticeDialog on each tap, passing the package id and input time as its query
     * parameters.
     */
    private void showNoticeDialog(String inputTime, String pkgId, Context context) {
        NoticeDialog noticeDialog = new NoticeDialog(context);
        noticeDialog.setQueryParams(pkgId, inputTime);
        noticeDialog.show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type picks the holder in onCreateViewHolder: 1 gives a header row, and any
        // other value a package row.
        return items.get(position).type;
    }

    /**
     * Common base so the adapter can hold both kinds of row; it adds nothing to
     * RecyclerView.ViewHolder.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up every row view once when the holder is created, so binding only sets values and
     * listeners.
     */
    public class ContentViewHolder extends MyViewHolder {
        public TextView boxNum;
        public TextView orderNum;
        public TextView phoneNum;
        public TextView phoneFlag;
        public TextView qjTime;
        public TextView amount;
        public TextView qjmStateTv;
        public TextView qjmStateTips;
        public TextView qjmValue;
        public TextView pushTime;
        public TextView pushTimeTips;
        public RelativeLayout modifyLayout;
        public TextView modifyImg;
        public TextView modifyTv;
        public TextView markImg;
        public RelativeLayout repeatSms;
        public TextView repeatSmsTv;
        public View callPhone;
        public TextView callPhoneTv;
        public ImageView packageStateImg;
        public RelativeLayout packageIndexLayout;
        public TextView qjm;
        public TextView openBoxRanged;
        public TextView tvtoudiValue;
        public TextView tvRePut;
        public ConstraintLayout llLine;
        public View vLine;

        public ContentViewHolder(@NonNull View v) {
            super(v);
            boxNum = v.findViewById(R.id.box_num);
            orderNum = v.findViewById(R.id.order_num);
            phoneNum = v.findViewById(R.id.phone_num_tv);
            phoneFlag = v.findViewById(R.id.phone_flag_tv);
            qjTime = v.findViewById(R.id.qjTimeValue);
            amount = v.findViewById(R.id.amount);
            qjmStateTips = v.findViewById(R.id.qjmStateTipsTv);
            markImg = v.findViewById(R.id.mark_img);
            packageStateImg = v.findViewById(R.id.packageStateImg);
            callPhone = v.findViewById(R.id.call_phone);
            openBoxRanged = v.findViewById(R.id.openBoxRanged);
            packageIndexLayout = v.findViewById(R.id.packageIndexLayout);
            qjmStateTv = v.findViewById(R.id.qjmStateTv);
            pushTime = v.findViewById(R.id.push_time);
            callPhoneTv = v.findViewById(R.id.call_phone_tv);
            tvtoudiValue = v.findViewById(R.id.tvtoudiValue);
            modifyLayout = v.findViewById(R.id.modify_layout);
            tvRePut = v.findViewById(R.id.tv_re_put);
            modifyImg = v.findViewById(R.id.modify_img);
            repeatSms = v.findViewById(R.id.repeat_sms);
            repeatSmsTv = v.findViewById(R.id.repeat_sms_tv);
            modifyTv = v.findViewById(R.id.modify_tv);
            qjm = v.findViewById(R.id.qjm);
            qjmValue = v.findViewById(R.id.qjmValue);
            pushTimeTips = v.findViewById(R.id.push_timeTips);
            llLine = v.findViewById(R.id.ll_line);
            vLine = v.findViewById(R.id.v_line);
        }
    }

    /**
     * Header row holding the area text with its count, the address line, the fold arrow and the
     * clickable layout.
     */
    public class AddressViewHolder extends MyViewHolder {
        public TextView addressText;
        public TextView subAddressText;
        public ImageView arrowImage;
        public RelativeLayout layout;

        public AddressViewHolder(@NonNull View v) {
            super(v);
            addressText = v.findViewById(R.id.addressTv);
            arrowImage = v.findViewById(R.id.arrowImg);
            subAddressText = v.findViewById(R.id.addressTv2);
            layout = v.findViewById(R.id.address_layout);
        }
    }

    /**
     * Handlers read this field when tapped, so a new listener also applies to rows that are
     * already bound.
     */
    public void setListener(OnAccountActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row actions; all but onHostToggle receive the PostModel behind the row.
     */
    public interface OnAccountActionListener {
        void onItemClick(PostModel model, int position);

        void onRepeatSms(PostModel model, int position);

        void onModifyClick(PostModel model, int position);

        void onReinput(PostModel model, int position);

        void onOpenBoxClick(PostModel model, int position);

        void onCallPhone(PostModel item);

        /**
         * visible receives the negated current packageVisibility of the header's model.
         */
        void onHostToggle(String hostId, boolean visible);
    }
}
