/*
 * Shows the booking rules screen: sets the act_book_rules layout and the title "预订规则", turns the
 * left control visible, and sends no request.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;

import com.talvatia.courier.R;

public class BookRulesAct extends BaseActivity {
    @Override
    public void initContent() {
        setLeftVisible(true);
        setTitle("预订规则");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_book_rules);
    }
}
