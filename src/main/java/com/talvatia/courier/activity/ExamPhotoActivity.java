/*
 * Shows the courier certification screen from its layout, with a title and the left control
 * visible, and has no other behavior.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;

import com.talvatia.courier.R;

public class ExamPhotoActivity extends BaseActivity{
    @Override
    public void initContent() {
        setTitle("快递员认证");
        setLeftVisible(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_photo);
    }
}
