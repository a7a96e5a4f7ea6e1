/*
 * Bottom-sheet dialog that lets the user pick a guard tier and a duration package for one anchor,
 * then buy it. Each of the three tier buttons reloads the package list from the config API for
 * tier 1, 2 or 3 and stores that tier in type. The response is sorted by days into the shared
 * guardBeans list, which the grid adapter displays. guard_id follows either the first package of
 * the latest list or the grid item the user taps. The buy button sends anchorid, type and guard_id
 * to the prop API, so setAuthorId should run before the dialog is shown.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.model.GuardBean;
import com.brarivo.girlstribe.server.api.Api_Config;
import com.brarivo.girlstribe.server.api.Api_UserProp;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.ConfigGuardListResponse;
import com.brarivo.girlstribe.ui.activity.BindMobileActivity;
import com.brarivo.girlstribe.ui.activity.RechargeNewActivity;
import com.brarivo.girlstribe.ui.adapter.GuardTypeAdapter;
import com.brarivo.girlstribe.widget.RecyclerSpace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description  开通守护dialog
 */
public class BuyGuardDialog extends DialogFragment implements View.OnClickListener,GuardTypeAdapter.OnItemClickListener{

    private final String TAG = this.getClass().getSimpleName();

    private WrapRecyclerView guard_list;
    Button dd_guard;
    Button sd_guard;
    Button sy_guard;
    private GuardTypeAdapter guardTypeAdapter;
    private TipDialog tipDialog;
    /**
     * Tier sent by buyGuard: 1, 2 or 3 for the dd, sd and sy buttons. It starts at 1 because the
     * dd tab is preselected and loaded first.
     */
    private int type = 1;

    /**
     * Anchor the guard is bought for; it stays 0 unless setAuthorId runs before the buy button is
     * pressed.
     */
    private long anchorid = 0;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_open_guard);
        dialog.setCanceledOnTouchOutside(true);

        guard_list = dialog.findViewById(R.id.guard_list);
        guard_list.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The list is created once here and shared by reference with the adapter, so the request
        // callback clears and refills this same list instead of replacing it.
        if (guardBeans == null) {
            guardBeans = new ArrayList<>();
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        guard_list.setLayoutManager(layoutManager);
        guard_list.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));

        guardTypeAdapter = new GuardTypeAdapter(getContext(), guardBeans);
        guardTypeAdapter.setOnItemClickListener(this);
        guard_list.setAdapter(guardTypeAdapter);



        dd_guard = dialog.findViewById(R.id.dd_guard);
        dd_guard.setOnClickListener(this);
        sd_guard = dialog.findViewById(R.id.sd_guard);
        sd_guard.setOnClickListener(this);
        sy_guard = dialog.findViewById(R.id.sy_guard);
        sy_guard.setOnClickListener(this);


        dialog.findViewById(R.id.close_btn).setOnClickListener(this);
        dialog.findViewById(R.id.buy_guard_btn).setOnClickListener(this);

        // The dd tab is marked current to match the initial type of 1 and the first request below.
        dd_guard.setSelected(true);

        // Each tab listener keeps exactly one tab selected and reloads packages for its tier. It
        // then stores the tier in type so a later buy uses it.
        dd_guard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dd_guard.setSelected(true);
                sd_guard.setSelected(false);
                sy_guard.setSelected(false);

                requestDdGurad(1);
                type = 1;
            }
        });

        sd_guard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dd_guard.setSelected(false);
                sd_guard.setSelected(true);
                sy_guard.setSelected(false);

                requestDdGurad(2);
                type = 2;
            }
        });

        sy_guard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dd_guard.setSelected(false);
                sd_guard.setSelected(false);
                sy_guard.setSelected(true);

                requestDdGurad(3);
                type = 3;
            }
        });
        // Loads tier 1 so the grid is filled when the dialog first appears.
        requestDdGurad(1);

        // Full width, wrapped height, anchored to the bottom over a transparent background.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.drawable.bg_transparent);
        window.setAttributes(lp);

        return dialog;
    }

    public void setAuthorId(long aid){
        this.anchorid = aid;
    }

    private List<GuardBean> guardBeans;
    /**
     * Set from the tapped item, or to the first item of each freshly loaded list; 0 while a loaded
     * list is empty. buyGuard sends it together with type.
     */
    private int guard_id;
    @Override
    public void onItemClick(GuardBean data) {
        this.guard_id = data.getId();
    }

    /**
     * The type parameter shadows the field and only picks which list to fetch. Any non-zero
     * errCode leaves the current list untouched.
     */
    public void requestDdGurad(int type){
        Api_Config.ins().getGuardData(TAG, type, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String json, int errCode, String errMsg, int id, boolean fromCache) {
                if(errCode == 0){
                    if (guardBeans != null) {
                        guardBeans.clear();
                    }
                    // guard_id is reset before parsing so that an empty result leaves no id from
                    // the previous tier.
                    guard_id = 0;
                    guardTypeAdapter.notifyDataSetChanged();
                    ConfigGuardListResponse response=new Gson().fromJson(json,ConfigGuardListResponse.class);
                    if (response.getData().size() != 0) {
                        // Sorted by days before being copied in: packages of 30, 7 and 90 days
                        // become 7, 30, 90, and guard_id takes the 7-day id.
                        Collections.sort(response.getData(), new GuardDaysCompartor());
                        guardBeans.addAll(response.getData());
                        guard_id = response.getData().get(0).getId();
                        // The adapter tag is set to index 0, the same entry guard_id now points
                        // to.
                        guardTypeAdapter.setTag(0);
                        guardTypeAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Buy uses the current type and guard_id; close dismisses without buying.
            case R.id.buy_guard_btn://购买守护

                buyGuard();
                break;
            case R.id.close_btn://关闭Guard
                dismiss();
                break;
        }
    }

    /**
     * 显示绑定手机弹窗
     */
    private void showBindDialog() {
        // The tip dialog is created once and reused. Its title, text and both buttons are set
        // again on each call, and confirming opens the phone-binding screen.
        if (tipDialog == null) {
            tipDialog = new TipDialog(getContext());
        }
        tipDialog.setPromptTitle("提示");
        tipDialog.setTextDes("您还未绑定手机号，请先绑定手机");
        tipDialog.setButton1(Rt.getString(R.string.action_cancel), new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
            }
        });
        tipDialog.setButton2(Rt.getString(R.string.action_ok), new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                //绑定手机
                BindMobileActivity.start(getContext());
            }
        });
        tipDialog.show();
    }

    /**
     * 购买守护
     */
    public void buyGuard(){
        // Result handled asynchronously. errCode 0 shows a toast, resets type to 1 and closes the
        // dialog. 4003 closes it and opens the recharge screen. Any other code leaves it open with
        // no message.
        Api_UserProp.ins().bugNewGuard(TAG,anchorid, type,guard_id, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                if(errCode == 0){
                    ToastUtils.showShort("开通成功");
                    type = 1;
                    dismiss();
                }else if (errCode == 4003) {
                    dismiss();
                    RechargeNewActivity.start(getContext());
                }
                return false;
            }
        });

    }

    /**
     * Raw Comparator, so each argument is cast to GuardBean. Orders by days ascending through
     * subtraction: 30 against 7 gives 23, so the 7-day package sorts first.
     */
    static class GuardDaysCompartor implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            GuardBean lui = (GuardBean) lhs;
            GuardBean rui = (GuardBean) rhs;
            return lui.getDays()-rui.getDays();
        }
    }
}
