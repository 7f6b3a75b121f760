/*
 * Manages sub-accounts. The layout is inflated with every section hidden, the add button and both
 * lists are wired up, and the sub-account list is queried. loadSubAccounts is the single path that
 * fills the lists and decides which sections and which add-button state appear. It reruns when the
 * tab is shown again, when returning from the add-account screen, and after a confirmed deletion.
 * Calls less than one second after the last request that was sent are dropped, using a shared
 * timestamp.
 */
package com.talvatia.courier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.AddSubAccountActivity;
import com.talvatia.courier.adapter.BuinsessAdapter;
import com.talvatia.courier.adapter.BuinsessCountAdapter;
import com.talvatia.courier.model.SubBuinessModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.core.dialog.ConfirmDialog;
import app.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

/*
 *  业务管理
 * */

public class BusinessManageFragment extends Fragment {
    public TextView businessView, countView, addAccountButton, tipsView;
    public RecyclerView businessRecycler, countRecycler;
    public BuinsessAdapter businessAdapter;
    public BuinsessCountAdapter countAdapter;
    public ConstraintLayout bottomLayout, topLayout;
    /**
     * Set when the add-account screen is opened, so the next onResume reloads once and clears it.
     */
    public boolean needRefresh = false;
    /**
     * Lets the first onHiddenChanged call skip loading, since initViews already started a request.
     */
    public boolean firstShow = true;
    /**
     * Milliseconds of the last request actually sent; starting at 0 means the first call always
     * passes the throttle.
     */
    public long lastRequestTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.item_business_manage, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the tab becomes visible again after an earlier change; the first call
        // only clears firstShow.
        if (!hidden && !firstShow) {
            loadSubAccounts();
        }
        firstShow = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag after reloading keeps later resumes from reloading until the add
        // button is pressed again.
        if (needRefresh) {
            loadSubAccounts();
            needRefresh = false;
        }
    }

    private void loadSubAccounts() {
        long currentTime = System.currentTimeMillis();
        // For example, a call at 5600 ms after one sent at 5000 ms gives 600, below 1000, so it
        // returns without a request and without moving the timestamp.
        if (currentTime - lastRequestTime < 1000) {
            return;
        }
        lastRequestTime = currentTime;
        // No loading dialog is shown, and only the default parameters are sent.
        ApiClient.newRequest(HttpUri.QRY_SUB_ACCOUNT)
                .setShowLoading(false)
                .setParams(ApiClient.newParams())
                .setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestStart(HttpUri requestUrl, boolean isStart) {
                    }

                    @Override
                    public void onRequestFailure(HttpUri requestUrl, String rspCd, String message, XmlNodeData data) {
                        // The context is checked because the response may arrive after the
                        // fragment has detached.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onRequestSuccess(HttpUri requestUrl, XmlNodeData responseData) {
                        // rcd, isSubAccount and transNo go into a fresh model; only isSubAccount
                        // and the user list drive the screen below.
                        SubBuinessModel subBuinessModel = new SubBuinessModel();
                        subBuinessModel.setRcd(responseData.getText("rcd"));
                        subBuinessModel.setIsSubAccount(responseData.getText("isSubAccount"));
                        subBuinessModel.setTransNo(responseData.getText("transNo"));
                        List<SubBuinessModel.userListModel> userListModels = new ArrayList<>();
                        // userList may be an XmlNodeArray of several users or a single
                        // XmlNodeData, and both forms fill the same userListModel fields; a
                        // missing value leaves the list empty.
                        Object userListObj = responseData.get("userList");
                        if (userListObj != null) {
                            if (userListObj instanceof XmlNodeArray) {
                                XmlNodeArray userArray = (XmlNodeArray) userListObj;
                                for (int i = 0; i < userArray.size(); i++) {
                                    XmlNodeData userNode = userArray.getNode(i);
                                    SubBuinessModel.userListModel userListModel = new SubBuinessModel.userListModel();
                                    userListModel.setDt(userNode.getText("dt"));
                                    userListModel.setCurrMothAmt(userNode.getText("currMothAmt"));
                                    userListModel.setLastMothAmt(userNode.getText("lastMothAmt"));
                                    userListModel.setLoginId(userNode.getText("loginId"));
                                    userListModel.setUserId(userNode.getText("userId"));
                                    userListModel.setUserTpDesc(userNode.getText("userTpDesc"));
                                    userListModels.add(userListModel);
                                }
                            } else {
                                // A non-array value is cast to XmlNodeData; any other type throws
                                // ClassCastException.
                                XmlNodeData userNode = (XmlNodeData) userListObj;
                                SubBuinessModel.userListModel userListModel = new SubBuinessModel.userListModel();
                                userListModel.setDt(userNode.getText("dt"));
                                userListModel.setCurrMothAmt(userNode.getText("currMothAmt"));
                                userListModel.setLastMothAmt(userNode.getText("lastMothAmt"));
                                userListModel.setLoginId(userNode.getText("loginId"));
                                userListModel.setUserId(userNode.getText("userId"));
                                userListModel.setUserTpDesc(userNode.getText("userTpDesc"));
                                userListModels.add(userListModel);
                            }
                        }
                        subBuinessModel.setUserList(userListModels);

                        // The business list receives the parsed users even when the list is empty.
                        businessAdapter.setItems(subBuinessModel.getUserList());
                        // Ten or more users gray out the add button and make it non-clickable:
                        // with 10 it is disabled, and with 9 it gets the blue background and is
                        // clickable again.
                        if (subBuinessModel.getUserList().size() >= 10) {
                            addAccountButton.setBackgroundResource(R.drawable.btn_d9_bg);
                            addAccountButton.setFocusable(false);
                            addAccountButton.setClickable(false);
                        } else {
                            addAccountButton.setBackgroundResource(R.drawable.btn_blue_bg);
                            addAccountButton.setFocusable(true);
                            addAccountButton.setClickable(true);
                        }

                        // "true" shows every section and fills the count list. "false" hides the
                        // count, bottom, add button, title and tips but leaves topLayout as it
                        // was. Any other or empty value changes visibility only when the list is
                        // empty, and then shows just the add button.
                        if (!TextUtils.isEmpty(subBuinessModel.getIsSubAccount()) && subBuinessModel.getIsSubAccount().equals("true")) {
                            countView.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            tipsView.setVisibility(View.VISIBLE);
                            countAdapter.setItems(subBuinessModel.getUserList());
                            addAccountButton.setVisibility(View.VISIBLE);
                            topLayout.setVisibility(View.VISIBLE);
                            businessView.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(subBuinessModel.getIsSubAccount()) && subBuinessModel.getIsSubAccount().equals("false")) {
                            countView.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            addAccountButton.setVisibility(View.GONE);
                            businessView.setVisibility(View.GONE);
                            tipsView.setVisibility(View.GONE);
                        } else {
                            if (subBuinessModel.getUserList().size() == 0) {
                                countView.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.GONE);
                                tipsView.setVisibility(View.GONE);

                                addAccountButton.setVisibility(View.VISIBLE);
                                topLayout.setVisibility(View.GONE);
                                businessView.setVisibility(View.GONE);
                            }
                        }
                    }
                })
                .execute();
    }

    /**
     * Looks up every view and hides all sections until a response decides what to show, then sets
     * up the listeners and both lists. The initial load comes last because its callbacks use the
     * adapters and views assigned here.
     */
    private void initViews(View v) {
        addAccountButton = v.findViewById(R.id.tv_add_account);
        businessRecycler = v.findViewById(R.id.rcy_buinsess);
        countRecycler = v.findViewById(R.id.rcy_buinsess_count);
        countView = v.findViewById(R.id.tv_buinsess_count);
        tipsView = v.findViewById(R.id.tv_tips);
        bottomLayout = v.findViewById(R.id.cl_bottom);
        topLayout = v.findViewById(R.id.cl_top);
        businessView = v.findViewById(R.id.tv_buinsess);
        businessView.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        countView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        addAccountButton.setVisibility(View.GONE);

        // needRefresh is set before leaving, so onResume reloads the list on return.
        addAccountButton.setOnClickListener((vv) -> {
            needRefresh = true;
            startActivity(new Intent(getActivity(), AddSubAccountActivity.class));
        });

        businessAdapter = new BuinsessAdapter(getActivity());
        // Clicking a user asks for confirmation, naming its loginId. On confirm, the user's id is
        // sent as kdyUserId in the delete request, and success reloads the list.
        businessAdapter.setListener(new BuinsessAdapter.OnUserClickListener() {
            @Override
            public void onUserClick(SubBuinessModel.userListModel user) {
                String titleStr = "请确认是否终止与" + user.getLoginId() + "的业务关系\n确认后该账号将不再从本账号扣除费用";
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "关系终止", titleStr);
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        ApiClient.newRequest(HttpUri.DEL_SUB_ACCOUNT)
                                .setShowLoading(false)
                                .setParams(ApiClient.newParams())
                                .addParam("kdyUserId", user.getUserId())
                                .setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
                                    @Override
                                    public void onRequestStart(HttpUri requestUrl, boolean isStart) {
                                    }

                                    @Override
                                    public void onRequestFailure(HttpUri requestUrl, String rspCd, String message, XmlNodeData data) {
                                        if (getContext() != null) {
                                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onRequestSuccess(HttpUri requestUrl, XmlNodeData responseData) {
                                        loadSubAccounts();
                                    }
                                })
                                .execute();
                    }
                });
                confirmDialog.show();
            }
        });
        LinearLayoutManager businessLayoutManager = new LinearLayoutManager(getActivity());
        businessRecycler.setLayoutManager(businessLayoutManager);
        businessRecycler.setAdapter(businessAdapter);

        // The count list is filled only when the response marks isSubAccount as "true".
        countAdapter = new BuinsessCountAdapter(getActivity());
        LinearLayoutManager countLayoutManager = new LinearLayoutManager(getActivity());
        countRecycler.setLayoutManager(countLayoutManager);
        countRecycler.setAdapter(countAdapter);

        loadSubAccounts();
    }
}
