/*
 * Collects a bank card number, checks its length, then chains two requests: a card BIN query and
 * then a binding-status query. Each result is stored in the shared QuickPayRaramModel before
 * VerifyInfoActivity is opened with that model. The pay model arrives as the "payModel" extra, and
 * its order amount is shown in yuan. A TextWatcher rewrites the typed number into groups of four
 * separated by spaces and keeps the cursor in place. The support link opens BankListActivity with
 * the same model.
 */
package com.talvatia.pay.lib.quickpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.OnDataListener;
import com.talvatia.pay.http.model.AllQuickBinRes;
import com.talvatia.pay.http.model.AllQuickBindRes;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.lib.quickpay.QuickPayRaramModel;
import com.talvatia.pay.lib.quickpay.help.AmtHelps;
import com.talvatia.pay.sdk.FUBankCardType;
import com.talvatia.pay.sdk.FUPayParamModel;

public class AddBankCardActivity extends BaseTalvatiaActivity {


    /**
     * Created in the constructor, so it already exists before onCreate fills it. Each started
     * activity receives a deserialized copy, so changes made there do not flow back into this
     * instance.
     */
    public QuickPayRaramModel quickPayRaramModel;
    public EditText cardNoEt;
    public TextView supportCardTv;
    public Button nextBtn;
    public EditText amtEt;

    public AddBankCardActivity() {
        quickPayRaramModel = new QuickPayRaramModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvatia_activity_quickpay_add_bank_card);
        // The order matters: initData writes into amtEt and setListener attaches to the views, so
        // both need initView to have run first.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        cardNoEt = findViewById(R.id.cardNoEt);
        supportCardTv = findViewById(R.id.supportCardTv);
        nextBtn = findViewById(R.id.nextBtn);
        amtEt = findViewById(R.id.amtEt);
    }

    private void initData() {
        FUPayParamModel payModel = (FUPayParamModel) getIntent().getSerializableExtra("payModel");
        quickPayRaramModel.fuPayParamModel = payModel;
        // orderAmt is a long amount in fen. A missing payModel extra leaves fuPayParamModel null,
        // which throws here and the screen fails to open.
        String amt = AmtHelps.getYuanStrWith2(quickPayRaramModel.fuPayParamModel.orderAmt);
        amtEt.setText(amt + "元");

    }

    private void setListener() {
        supportCardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddBankCardActivity.this, BankListActivity.class);
                intent.putExtra("quickPayRaramModel", quickPayRaramModel);
                startActivity(intent);
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strips the spaces that the formatter inserts, so "6222 0200 1234 5678" becomes
                // the 16-character "6222020012345678" before the length check.
                String cardNo = cardNoEt.getText().toString().trim().replace(" ", "");
                if (TextUtils.isEmpty(cardNo)) {
                    showMessage("请输入银行卡卡号");
                    return;
                }
                // Only the count of characters without spaces is checked: from 10 to 19 passes.
                // With spaces included, a 19-digit number would read as 23.
                if (cardNo.length() > 19 || cardNo.length() < 10) {
                    showMessage("请输入正确卡号");
                    return;
                }
                // Stored before queryCardBin because the BIN request is built from
                // quickPayRaramModel.
                quickPayRaramModel.cardNo = cardNo;

                queryCardBin();
            }
        });
        // Runs on every edit, including the setText issued from afterTextChanged itself.
        // beforeTextChanged records the old length and space count, onTextChanged copies the new
        // text into buffer, and afterTextChanged rebuilds the spacing.
        cardNoEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforeTextLength = charSequence.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i3 = 0; i3 < charSequence.length(); i3++) {
                    if (charSequence.charAt(i3) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                onTextLength = charSequence.length();
                buffer.append(charSequence.toString());

                // Reformatting happens only when the length changed, the text is longer than 3,
                // and no rewrite is already in progress. During the nested callback caused by
                // setText, isChanged is already true, so this branch resets it and the nested
                // afterTextChanged does nothing but toggle the button.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                } else {
                    isChanged = false;
                    return;
                }
            }


            // State shared by the three callbacks of one edit, living in the anonymous watcher
            // instance.
            int beforeTextLength = 0;//缓存改变前EditText的long;
            int onTextLength = 0;//编辑框改变后的long;
            boolean isChanged = false;
            int location = 0;//记录光标的位置
            char[] tempChar;//临时存储EdiText的内容的数组
            StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;//记录空格的个数

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled as soon as any text is present, whether or not the text
                // gets reformatted.
                nextBtn.setEnabled(!TextUtils.isEmpty(editable.toString()));
                if (isChanged) {
                    // The cursor is read before the text is replaced, so it can be shifted by the
                    // number of spaces added.
                    location = cardNoEt.getSelectionEnd();
                    int index = 0;
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    // Spaces go in at indices 4, 9, 14 and 19 of the growing buffer, since each
                    // insert shifts the later digits. For example, 9 digits "622202001" first
                    // become "6222 02001" at index 4, then "6222 0200 1" at index 9. No trailing
                    // space is added.
                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor moves right only when spaces were added. For example, typing a
                    // fifth digit into "6222" gives "6222 1" and moves the cursor from 5 to 6.
                    // When spaces are removed, the cursor is not moved back.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }
                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamped so Selection.setSelection never receives a position outside the new
                    // text.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    // This call re-enters the watcher, and the isChanged guard in onTextChanged
                    // stops that from looping.
                    cardNoEt.setText(str);
                    Selection.setSelection(cardNoEt.getText(), location);
                    isChanged = false;
                }
            }
        });
    }


    /**
     * First of two chained requests. A failed call shows data.msg, a success with no body shows a
     * generic error, and a card type the pay model does not accept shows a message and stops the
     * chain.
     */
    private void queryCardBin() {
        DataManager.getInstance().doAllQuickBin(quickPayRaramModel, new OnDataListener<AllQuickBinRes>() {
            @Override
            public void callBack(HttpStatus<AllQuickBinRes> data) {
                if (data.success) {
                    AllQuickBinRes res = data.obj;
                    if (res != null) {

                        // DEBIT rejects credit cards and CREDIT rejects non-credit cards. Any
                        // other supportBankCardType accepts both.
                        switch (quickPayRaramModel.fuPayParamModel.supportBankCardType) {
                            case FUBankCardType.DEBIT:
                                //仅支持借记卡
                                if (res.isCreditCard()) {
                                    showMessage(getString(R.string.talvatia_quickpay_can_not_use_credit));
                                    return;
                                }
                                break;
                            case FUBankCardType.CREDIT:
                                //仅支持贷记卡
                                if (!res.isCreditCard()) {
                                    showMessage(getString(R.string.talvatia_quickpay_can_not_use_debit));
                                    return;
                                }
                                break;
                            default:
                                break;
                        }


                        // Saved only after the type check passes, so the next screen sees a BIN
                        // result that matches the allowed card type.
                        quickPayRaramModel.cardBinQueryRes = res;
                        queryBindCard();
                    } else {
                        showMessage(getString(R.string.talvatia_quickpay_unknow_error));
                    }
                } else {
                    showMessage(data.msg);
                }
            }
        });
    }

    /**
     * Reached only after the BIN check. On success it records the binding state and opens
     * VerifyInfoActivity without finishing this screen, so Back returns here.
     */
    private void queryBindCard() {
        DataManager.getInstance().doAllQuickBind(quickPayRaramModel, new OnDataListener<AllQuickBindRes>() {
            @Override
            public void callBack(HttpStatus<AllQuickBindRes> data) {
                if (data.success) {
                    AllQuickBindRes res = data.obj;
                    if (res != null) {
                        // Only a card_st of exactly "1" counts as already bound. Any other value,
                        // including null, gives false, because equals is called on the literal.
                        quickPayRaramModel.isBindCard = "1".equals(res.card_st);
                        quickPayRaramModel.bindCardQueryRes = res;
                        Intent intent = new Intent(AddBankCardActivity.this, VerifyInfoActivity.class);
                        intent.putExtra("quickPayRaramModel", quickPayRaramModel);
                        startActivity(intent);
                    } else {
                        showMessage(getString(R.string.talvatia_quickpay_unknow_error));
                    }
                } else {
                    showMessage(data.msg);
                }
            }
        });
    }
}
