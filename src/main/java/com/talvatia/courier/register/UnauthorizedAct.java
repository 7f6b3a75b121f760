/*
 * Acts as a locked home screen for couriers who have not finished real-name verification. It looks
 * like the main page, showing an unverified header and a zero balance, with refresh turned off.
 * Every bound tap target, the title buttons and the system back key all open the same reminder
 * dialog. From the dialog the user can re-login, which clears the stored UnauthorizedModel, or
 * resume verification at the step stored in that model. Either choice sets the login state to
 * false and finishes this screen.
 */
package com.talvatia.courier.register;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.model.UnauthorizedModel;
import com.talvatia.courier.view.CustomBannerView;
import com.talvatia.courier.view.RedPointView;
import com.talvatia.courier.view.SwipeRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;

import app.courier.core.AppState;
import app.courier.core.util.IntentUtils;
import app.courier.core.util.SpUtils;
import app.courier.core.util.StatusBarUtils;

public class UnauthorizedAct extends BaseActivity {
    @BindView(R.id.rg_tab_menu)
    public RadioGroup rgTabMenu;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.iv_content)
    public FrameLayout ivContent;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rb_find)
    public RadioButton rbFind;
    @BindView(R.id.message_round_tv)
    public RedPointView messageRoundTv;
    @BindView(R.id.rb_my)
    public RadioButton rbMy;
    @BindView(R.id.my_round_tv)
    public RedPointView myRoundTv;
    @BindView(R.id.recyclerView_1)
    public RecyclerView recyclerView1;
    @BindView(R.id.topCBView)
    public CustomBannerView topCBView;
    @BindView(R.id.textView)
    public TextView textView;
    @BindView(R.id.splitLine)
    public View splitLine;
    @BindView(R.id.img1)
    public ImageView img1;
    @BindView(R.id.img2)
    public ImageView img2;
    @BindView(R.id.img3)
    public ImageView img3;
    @BindView(R.id.img4)
    public ImageView img4;
    @BindView(R.id.center_view)
    public View centerView;
    @BindView(R.id.rb_reserve)
    public RadioButton rbReserve;
    @BindView(R.id.find_round_tv)
    public TextView findRoundTv;
    @BindView(R.id.rb_scan)
    public RadioButton rbScan;
    public AppBarLayout appBarLayout;
    @BindView(R.id.search_layout)
    public LinearLayout searchLayout;
    @BindView(R.id.searchEt)
    public EditText searchEt;
    @BindView(R.id.searchIv)
    public ImageView searchIv;
    @BindView(R.id.rl_1)
    public Button rl1;
    @BindView(R.id.rl_2)
    public Button rl2;
    @BindView(R.id.rl_3)
    public Button rl3;
    @BindView(R.id.return_ratio)
    public TextView returnRatio;
    @BindView(R.id.rl_4)
    public Button rl4;
    @BindView(R.id.rl_5)
    public Button rl5;
    @BindView(R.id.rl_6)
    public Button rl6;

    /**
     * Built lazily on the first showDialog call and reused after that, so its listeners are
     * attached once.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.init(this);
        setContentView(R.layout.act_unauthorized);
        ButterKnife.bind(this);
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this);
        setTitle("首页");
        setRightIcon(0);
        setRightText("");
        setBackVisible(false);
        // The header always shows the unverified label and a zero balance, not account data.
        setHeaderInfo("未实名认证", "0.00元");
        // Refresh is switched off, so pull-down does nothing on this screen.
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Every view id in this list leads only to the reminder dialog; none has an action of its own.
     */
    @OnClick({2131296983, 2131296981, 2131296982, 2131297039, 2131296692, 2131297212, 2131296693, 2131296773,
            2131296694, 2131296641, 2131296695, 2131296827, 2131297165, 2131297308, 2131296714, 2131296993, 2131297186,
            2131297266, 2131297057, 2131297058, 2131297059, 2131297097, 2131297098, 2131296984, 2131297060, 2131297061,
            2131297062})
    public void onViewClicked(View view) {

        showDialog();

    }

    /**
     * The back key does not leave the screen; the user must pick one of the two dialog choices.
     */
    @Override
    public void onBackPressed() {

        showDialog();


    }

    @Override
    public void onTitleRightClick() {
        showDialog();
    }

    @Override
    public void onTitleBackClick() {
        showDialog();

    }

    private void showDialog() {
        // Views and listeners are set up only the first time; later calls skip straight to showing
        // the existing dialog.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.Theme_CustomDialog);
            dialog.setContentView(R.layout.dialog_default_layout);
            TextView title = dialog.findViewById(R.id.title);
            title.setText("温馨提示");
            title.setVisibility(View.VISIBLE);
            TextView textView = dialog.findViewById(R.id.message);
            textView.setText("根据国家邮管局相关要求，您需要实名认证方可开展业务！如有疑问，请拨打客服热线 400-000-0000");

            Button button = dialog.findViewById(R.id.cancel);
            button.setText("重新登录");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Blanking the stored model means a later login doesn't resume the old
                    // verification step.
                    SpUtils.putString(UnauthorizedAct.this, "unauthorized_model", "");
                    IntentUtils.create(UnauthorizedAct.this, LoginActivity.class).start();
                    AppState.setLogin(false);
                    UnauthorizedAct.this.finish();
                }
            });
            Button button2 = dialog.findViewById(R.id.confirm);
            button2.setText("立即认证");
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    UnauthorizedModel unauthorizedModel = UnauthorizedModel.getUnauthorizedModel(UnauthorizedAct.this);
                    // Step "1" resumes at RealNameIdentifyAct with the user id, and step "2" at
                    // FaceRecognitionRemindAct with the user id and id card. Any other value
                    // starts no screen, yet the lines below still log out and finish.
                    if ("1".equals(unauthorizedModel.step)) {
                        IntentUtils.create(UnauthorizedAct.this, RealNameIdentifyAct.class).putExtra("_userId", unauthorizedModel.userId).start();
                    } else if ("2".equals(unauthorizedModel.step)) {
                        IntentUtils.create(UnauthorizedAct.this, FaceRecognitionRemindAct.class).putExtra("_userId", unauthorizedModel.userId).putExtra("_idCard", unauthorizedModel.idCard).start();

                    }

                    // Both dialog buttons end in a logged-out state with this screen finished.
                    AppState.setLogin(false);
                    UnauthorizedAct.this.finish();
                }
            });
        }
        // Repeated taps while the dialog is open return here, so it is not shown again and the
        // animation does not restart.
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
        // The entry animation runs on the dialog's content view each time it is shown.
        dialog.findViewById(R.id.content_view).startAnimation(AnimationUtils.loadAnimation(this, R.anim.my_animation));

    }


}
