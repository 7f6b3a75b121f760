/*
 * Collects the card number for the installment flow and formats it into groups of four as it is
 * typed. On the next button it checks the length and queries the card BIN. Only a result with
 * card_type "02" moves on to InstallVerifyInfoActivity with the model; every other outcome shows a
 * message and stays on this screen.
 */
package com.talvatia.pay.lib.installpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.OnDataListener;
import com.talvatia.pay.http.model.AllQuickBinRes;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.lib.installpay.InstallPayRaramModel;

public class InstallAddBankCardActivity extends BaseTalvatiaActivity {

    public InstallPayRaramModel installPayRaramModel;

    public Button nextBtn;

    public EditText cardNoEt;

    public InstallAddBankCardActivity() {
        // Placeholder until initData replaces it with the model sent by InstallRateActivity.
        installPayRaramModel = new InstallPayRaramModel();
    }

    private void initData() {
        installPayRaramModel = (InstallPayRaramModel) getIntent().getSerializableExtra("installPayRaramModel");
    }

    private void initView() {
        cardNoEt = this.findViewById(R.id.cardNoEt);
        nextBtn = this.findViewById(R.id.nextBtn);
    }

    private void queryCardBin() {
        DataManager.getInstance().doAllQuickBin(installPayRaramModel, new OnDataListener<AllQuickBinRes>() {
            @Override
            public void callBack(HttpStatus<AllQuickBinRes> status) {
                if (status.success) {
                    if (status.obj != null) {
                        // Any card_type other than "02" is rejected with the debit-card message.
                        if ("02".equals(status.obj.card_type)) {
                            Intent intent = new Intent(InstallAddBankCardActivity.this, InstallVerifyInfoActivity.class);
                            intent.putExtra("installPayRaramModel", installPayRaramModel);
                            startActivity(intent);
                        } else {
                            showMessage("不能使用借记卡");
                        }
                    } else {
                        showMessage(getString(R.string.talvatia_quickpay_unknow_error));
                    }
                } else {
                    showMessage(status.msg);
                }
            }
        });
    }

    private void setListener() {
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces added by the formatter are stripped before checking, so "6222 0000 0000
                // 0000" counts as 16 digits.
                String cardNoStr = cardNoEt.getText().toString().trim();
                cardNoStr = cardNoStr.replace(" ", "");
                if (TextUtils.isEmpty(cardNoStr)){
                    showMessage("请输入银行卡卡号");
                    return;
                }
                // Accepts 16 to 19 digits inclusive.
                if ((cardNoStr.length() > 19 || cardNoStr.length() < 16)) {
                    showMessage("请输入正确卡号");
                    return;
                }
                installPayRaramModel.cardNo = cardNoStr;
                queryCardBin();
            }
        });


        cardNoEt.addTextChangedListener(new TextWatcher() {

            // Per-edit state shared by the three callbacks: the space count and length before the
            // edit, the new text copied into buffer, and isChanged, which marks an edit that still
            // needs reformatting.
            public int konggeNumberB = 0;
            public int beforeTextLength = 0;
            public int onTextLength = 0;
            public boolean isChanged = false;

            public int location = 0;
            public char[] tempChar;
            public StringBuffer buffer = new StringBuffer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Edits that keep the length, leave at most three characters, or come from the
                // watcher's own setText are not reformatted. During that setText isChanged is
                // still true, so this branch clears it, and the nested afterTextChanged only
                // updates the button.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The next button is enabled whenever the field has any text.
                nextBtn.setEnabled(!TextUtils.isEmpty(s.toString()));
                if (isChanged) {
                    location = cardNoEt.getSelectionEnd();
                    int index = 0;
                    // First strips every space, leaving only the typed characters.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Spaces go in at indexes 4, 9, 14 and 19, each counted after earlier
                        // insertions, so "123456789" becomes "1234 5678 9".
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor moves right by the spaces added beyond those already there.
                    // Typing a fifth digit into "1234" leaves the cursor at 5, adds one space and
                    // moves it to 6, just after the "5".
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);

                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Keeps the cursor position inside the bounds of the new text.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // Replacing the text fires this watcher again; see the isChanged guard in
                    // onTextChanged.
                    cardNoEt.setText(str);
                    Editable finalEditable = cardNoEt.getText();
                    Selection.setSelection(finalEditable, location);
                    isChanged = false;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.talvatia_activity_install_add_bank_card);
        // Views are looked up first because setListener attaches to them.
        initView();
        initData();
        setListener();
    }
}
