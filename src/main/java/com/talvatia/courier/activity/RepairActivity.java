/*
 * Shows the repair-report screen. It inflates the layout and keeps references to the back icon,
 * spinner, list and submit text, without attaching any listeners or adapters.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;

/*
* 报修
* */
public class RepairActivity extends AppCompatActivity {
    public ImageView back;
    public TextView tvSubmit;
    public RecyclerView rcy;
    public Spinner spinner;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);

        // Runs after setContentView, because the lookups need the inflated layout.
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        spinner = (Spinner) findViewById(R.id.spinner);
        rcy =  findViewById(R.id.rcy);
        tvSubmit =   findViewById(R.id.tv_submit);
    }


}
