/*
 * Presents a home screen to a courier who has not finished real-name verification. Every control
 * in its click list, the back press and the toolbar actions open the same prompt dialog instead of
 * doing their usual job. The dialog is built once and kept in the dialog field. Its relogin button
 * clears the saved unauthorized_model and returns to LoginActivity. Its verify button resumes
 * registration at the step stored in the model. Both buttons mark the session logged out and
 * finish this screen.
 */
package com.talvatia.courier.activity.register;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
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

import app.config.Session;
import app.util.DeviceUtil;
import app.util.NavigationHelper;
import app.util.PreferenceUtils;

public class UnauthorizedAct extends BaseActivity {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.message_round_tv)
    public RedPointView messageRoundTv;
    @BindView(R.id.find_round_tv)
    public TextView findRoundTv;
    @BindView(R.id.iv_content)
    public FrameLayout ivContent;
    @BindView(R.id.my_round_tv)
    public RedPointView myRoundTv;
    @BindView(R.id.rb_find)
    public RadioButton rbFind;
    @BindView(R.id.rb_scan)
    public RadioButton rbScan;
    @BindView(R.id.rb_reserve)
    public RadioButton rbReserve;
    @BindView(R.id.rb_my)
    public RadioButton rbMy;
    @BindView(R.id.rg_tab_menu)
    public RadioGroup rgTabMenu;
    @BindView(R.id.center_view)
    public View centerView;
    @BindView(R.id.return_ratio)
    public TextView returnRatio;
    @BindView(R.id.recyclerView_1)
    public RecyclerView recyclerView1;
    @BindView(R.id.rl_1)
    public Button rl1;
    @BindView(R.id.rl_2)
    public Button rl2;
    @BindView(R.id.rl_3)
    public Button rl3;
    @BindView(R.id.rl_4)
    public Button rl4;
    @BindView(R.id.rl_5)
    public Button rl5;
    @BindView(R.id.rl_6)
    public Button rl6;
    @BindView(R.id.img1)
    public ImageView img1;
    @BindView(R.id.img2)
    public ImageView img2;
    @BindView(R.id.img3)
    public ImageView img3;
    @BindView(R.id.img4)
    public ImageView img4;
    @BindView(R.id.textView)
    public TextView textView;
    @BindView(R.id.topCBView)
    public CustomBannerView topCBView;
    @BindView(R.id.searchEt)
    public EditText searchEt;
    @BindView(R.id.searchIv)
    public ImageView searchIv;
    @BindView(R.id.search_layout)
    public LinearLayout searchLayout;
    @BindView(R.id.splitLine)
    public View splitLine;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Prompt dialog, created on first use and reused afterwards.
     */
    public Dialog dialog;
    public AppBarLayout appBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.initScreenInfo(this);
        setContentView(R.layout.act_unauthorized);
        ButterKnife.bind(this);
    }

    @Override
    public void initContent() {
        ButterKnife.bind(this);
        setTitle("首页");
        setRightImage(0);
        setRightTitle("");
        setLeftVisible(false);
        // Fills the user area with fixed unverified-status and zero-balance text, and disables
        // pull-to-refresh.
        setUserInfo("未实名认证", "0.00元");
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * Each view ID in this list opens the verification prompt, whatever its normal role in the
     * layout. The IDs are raw numbers, so a new control only prompts if its ID is added here.
     */
    @OnClick({2131297077, 2131297075, 2131297076, 2131297141, 2131296757, 2131297328, 2131296758, 2131296845,
            2131296759, 2131296690, 2131296760, 2131296901, 2131297272, 2131297439, 2131296780, 2131297088, 2131297302,
            2131297390, 2131297159, 2131297160, 2131297161, 2131297200, 2131297201, 2131297078, 2131297162, 2131297163,
            2131297164})
    public void onViewClicked(View view) {
        showRealNameDialog();
    }

    @Override
    public void onRightClick() {
        showRealNameDialog();
    }

    /**
     * Back, like the toolbar actions, cannot leave the screen directly. Leaving happens only
     * through the dialog's buttons.
     */
    @Override
    public void onBackClick() {
        showRealNameDialog();
    }

    @Override
    public void onBackPressed() {
        showRealNameDialog();
    }

    /**
     * 实名认证提示
     */
    private void showRealNameDialog() {
        // Building inside this null check means the listeners are attached once, however often the
        // prompt is requested.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.Theme_CustomDialog);
            dialog.setContentView(R.layout.dialog_default_layout);
            TextView titleTextView = dialog.findViewById(R.id.title);
            titleTextView.setText("温馨提示");
            titleTextView.setVisibility(View.VISIBLE);
            TextView messageTextView = dialog.findViewById(R.id.message);
            messageTextView.setText("根据国家邮管局相关要求，您需要实名认证方可开展业务！如有疑问，请拨打客服热线 400-000-0000");
            Button reloginButton = dialog.findViewById(R.id.cancel);
            reloginButton.setText("重新登录");
            reloginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Emptying the saved model drops the stored step and user ID before returning
                    // to login.
                    PreferenceUtils.putString(UnauthorizedAct.this, "unauthorized_model", "");
                    NavigationHelper.intentFor(UnauthorizedAct.this, LoginActivity.class).start();
                    Session.setLoggedIn(false);
                    finish();
                }
            });
            final Button verifyButton = dialog.findViewById(R.id.confirm);
            verifyButton.setText("立即认证");
            verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Step "1", saved by RegisterActivity after code verification, reopens
                    // real-name identification with the user ID. Step "2" opens the
                    // face-recognition reminder and also passes the ID card. Any other step opens
                    // nothing, yet the screen still finishes and the session is still marked
                    // logged out.
                    UnauthorizedModel model = UnauthorizedModel.getUnauthorizedModel(UnauthorizedAct.this);
                    if ("1".equals(model.step)) {
                        NavigationHelper.intentFor(UnauthorizedAct.this, RealNameIdentifyAct.class).putExtra("_userId", model.userId).start();
                    } else if ("2".equals(model.step)) {
                        NavigationHelper.intentFor(UnauthorizedAct.this, FaceRecognitionRemindAct.class)
                                .putExtra("_userId", model.userId)
                                .putExtra("_idCard", model.idCard).start();
                    }
                    Session.setLoggedIn(false);
                    finish();
                }
            });
        }

        // Returning while the dialog is visible stops repeated clicks from restarting the entry
        // animation.
        if (dialog.isShowing()) {
            return;
        }

        dialog.show();
        // The entry animation runs on the dialog's content view each time the dialog is shown.
        View contentView = dialog.findViewById(R.id.content_view);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.my_animation);
        contentView.startAnimation(animation);
    }



}
