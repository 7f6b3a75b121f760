/*
 * Builds a focusable popup whose content is a RecyclerView of courier companies fed by a
 * CompanyIndexAdapter, which callers fill later through setCompanies. The constructor sets the
 * adapter's select listener to the activity only when the activity implements
 * OnCompanySelectListener. The width is half the display width, and the height is whatever the
 * caller passes, WRAP_CONTENT by default.
 */
package ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.CompanyModel;

import app.courier.adapter.CompanyIndexAdapter;

import java.util.List;

/**
 * Drop-down list of courier companies. A tap on a company goes to the activity when it implements
 * CompanyIndexAdapter.OnCompanySelectListener; the activity dismisses the popup itself.
 */
public class CompanyPopup extends PopupWindow {

    /**
     * The inflated popup_company layout, which is also set as the popup's content.
     */
    public View contentView;

    public CompanyIndexAdapter adapter;

    /**
     * Half the screen wide and wrapping its content in height.
     */
    public CompanyPopup(Activity context) {
        this(context, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * height goes to setHeight unchanged, so it may be a pixel size or a LayoutParams constant
     * such as WRAP_CONTENT.
     */
    public CompanyPopup(Activity context, int height) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so the popup's own width and height, not the
        // root's XML layout params, decide its size.
        contentView = inflater.inflate(R.layout.popup_company, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.company_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CompanyIndexAdapter(context);
        // When the activity does not implement the interface, no listener is set here.
        if (context instanceof CompanyIndexAdapter.OnCompanySelectListener) {
            adapter.setListener((CompanyIndexAdapter.OnCompanySelectListener) context);
        }
        recyclerView.setAdapter(adapter);
        // On a display 1080 px wide the popup is 540 px wide; integer division drops the odd pixel
        // of an odd width.
        int screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(contentView);
        this.setWidth(screenWidth / 2);
        this.setHeight(height);
        // Focusable and outside-touchable together let a tap outside the popup, or the back key,
        // dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        update();
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * The list is replaced through the adapter; the popup keeps no copy of its own.
     */
    public void setCompanies(List<CompanyModel> companies) {
        adapter.setItems(companies);
    }
}
