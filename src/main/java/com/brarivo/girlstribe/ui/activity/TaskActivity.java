/*
 * Shows the user's daily sign-in calendar and their task list, both loaded from the server when
 * the screen is bound. bindView issues the two requests; each callback parses its JSON with Gson
 * into a wrapper class, refills a field-held list and sets a new adapter on its recycler. Tapping
 * an uncompleted sign-in cell commits the sign-in, shows a reward dialog, then refreshes the
 * cached login user and redraws the calendar from it. Each task row's button depends on the task
 * status: it opens a screen, claims a reward (which reloads the task list), or shows the task as
 * done.
 */
package com.brarivo.girlstribe.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.event.EventManager;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.brarivo.girlstribe.MainActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.manager.GiftManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.SignData;
import com.brarivo.girlstribe.model.TaskData;
import com.brarivo.girlstribe.server.api.Api_Task;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.view.ITaskActionButton;
import com.brarivo.girlstribe.utils.ClickUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity for the sign-in and task screen; it is also the click listener for its two header
 * buttons, and it keeps both lists and both adapter classes so callbacks can reach its views.
 */
public class TaskActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back_refect;
    /**
     * Shows the sign-in count taken from the cached login user; it is set at bind time and again
     * after a sign-in refreshes that user.
     */
    private TextView tv_sign_days;
    private WrapRecyclerView wrv_sign;
    private WrapRecyclerView wrv_task;
    /**
     * Pull container around the lists; bindView sets Give.NONE on it, and no refresh listener is
     * attached in this class.
     */
    private SpringView spring_view;
    private ImageView show_luck;

    /**
     * Finds the views and wires clicks, sets a horizontal layout for the sign-in row and a
     * vertical one for tasks, then starts both network loads.
     */
    @Override
    public void bindView(Bundle savedInstanceState) {
        spring_view = (SpringView) findViewById(R.id.spring_view);
        spring_view.setGive(SpringView.Give.NONE);
        spring_view.setHeader(new AcFunHeader(this, 0));
        spring_view.setFooter(new AcFunHeader(this, 0));
        tv_sign_days = findViewById(R.id.tv_sign_days);
        wrv_sign = findViewById(R.id.wrv_sign);
        wrv_task = findViewById(R.id.wrv_task);
        back_refect = findViewById(R.id.back_refect);
        back_refect.setOnClickListener(this);
        show_luck = findViewById(R.id.show_luck);
        show_luck.setOnClickListener(this);
        wrv_sign.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        wrv_task.setLayoutManager(new LinearLayoutManager(this));
        // Shows the count held by the locally cached user until a sign-in refreshes it, so the
        // value may be behind the server's.
        tv_sign_days.setText(String.valueOf(UserManager.ins().loginUser.getSignInNum()));
        // The two requests are independent and each callback binds only its own recycler, so they
        // can complete in either order.
        getSignData();
        getTaskData();
    }

    /**
     * Handles the back arrow and the lucky-draw icon; any other view id falls through to default
     * and is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_refect:
                finish();
                break;
            case R.id.show_luck:
                // Builds the draw page URL from the platform base address with the session token
                // as a query parameter, and opens it in the in-app web view.
                H5Activity.start(this,"",UserManager.ins().getplatformAgreement()+"/zhuanpan/index.html?token="+UserManager.ins().getToken(),false);
                break;
            default:
                break;
        }

    }

    /**
     * Backing list for the sign-in row; it is created on first load and then cleared and refilled
     * on each successful response.
     */
    private List<SignData> signItemBeans;

    /**
     * Requests the sign-in reward list and binds it to the horizontal recycler; on a nonzero error
     * code only a toast with the server message is shown.
     */
    public void getSignData() {
        if (signItemBeans == null) {
            signItemBeans = new ArrayList<SignData>();
        }
        Api_Task.ins().getSignList(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                // Only errCode 0 is parsed; the raw result is logged before Gson reads it.
                if (errCode == 0) {
                    LogUtils.e("live-task" + " " + result);
                    // The list is cleared before parsing, so stale entries are gone even when the
                    // new response is empty.
                    if (signItemBeans != null) {
                        signItemBeans.clear();
                    }
                    Gson gson = new Gson();
                    RequestSignResponse response = gson.fromJson(result, RequestSignResponse.class);
                    // On an empty data array nothing new is bound and the row keeps whatever
                    // adapter it already had.
                    if (response.getData().size() != 0) {
                        signItemBeans.addAll(response.getData());
                        refreshSignData(signItemBeans);
                    }
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }

        });
    }


    /**
     * Backing list for the task rows, created once and reused across reloads; commitTask reloads
     * it through getTaskData.
     */
    private List<TaskData> datas;

    /**
     * Requests the task list and binds it to the vertical recycler; it is called at bind time and
     * again after a reward is claimed, and each success builds a fresh adapter.
     */
    public void getTaskData() {
        if (datas == null) {
            datas = new ArrayList<TaskData>();
        }
        // The response JSON is read as RequestResponse, so its task array must be under a "data"
        // key.
        Api_Task.ins().getLiveTask(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                if (errCode == 0) {
                    LogUtils.e("live-task" + " " + result);
                    if (datas != null) {
                        datas.clear();
                    }
                    Gson gson = new Gson();
                    RequestResponse response = gson.fromJson(result, RequestResponse.class);
                    // An empty task array skips binding and leaves the previous adapter in place.
                    if (response.getData().size() != 0) {
                        datas.addAll(response.getData());
                        refresh(datas);
                    }
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }

        });
    }

    /**
     * Replaces the adapter rather than notifying the old one, so row bindings are rebuilt from the
     * current list.
     */
    private void refresh(List<TaskData> datas) {
        LiveTaskAdapter adapter = new LiveTaskAdapter(this, datas);
        wrv_task.setAdapter(adapter);
    }

    /**
     * Same pattern as refresh, for the sign-in row.
     */
    private void refreshSignData(List<SignData> datas) {
        SignInAdapter adapter = new SignInAdapter(this, datas);
        wrv_sign.setAdapter(adapter);
    }

    /**
     * Shows a centred dialog for the reward just granted, picking the icon and the label from the
     * reward's code letter.
     */
    private void showSignDialog(SignData data) {
        View view = getLayoutInflater().inflate(R.layout.sign_in_center_dialog, null);
        AlertDialog mDialog = new AlertDialog.Builder(this, R.style.txcloud_normalDialog).create();
        // show() is called before the window is set up because the dialog's window is used here
        // only after the dialog is shown; content view and full-width layout are applied
        // afterwards.
        mDialog.show();
        Window window = mDialog.getWindow();
        // Window parameters are applied only when a window exists; the view lookups below work
        // either way because they search the inflated view.
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams mParams = window.getAttributes();
            mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(mParams);
        }
        ImageView sign_bg = view.findViewById(R.id.tv_img_icon);
        TextView tv_mark = view.findViewById(R.id.tv_mark);
        // Each letter selects a fixed mipmap and a label ending in the reward amount; a code
        // matching none of them leaves the layout's default icon and text.
        if (data.getCode().equals("D")) {
            sign_bg.setBackground(getResources().getDrawable(R.mipmap.sign_putong));
            tv_mark.setText("获得普通弹幕x" + data.getNum());
        } else if (data.getCode().equals("X")) {
            sign_bg.setBackground(getResources().getDrawable(R.mipmap.sign_donghua));
            tv_mark.setText("获得炫彩弹幕x" + data.getNum());
        } else if (data.getCode().equals("M")) {
            sign_bg.setBackground(getResources().getDrawable(R.mipmap.sign_xuancai));
            tv_mark.setText("获得动态弹幕x" + data.getNum());
        } else if (data.getCode().equals("L")) {
            sign_bg.setBackground(getResources().getDrawable(R.mipmap.sign_laba));
            tv_mark.setText("获得喇叭x" + data.getNum());
        } else if (data.getCode().equals("E")) {
            sign_bg.setBackground(getResources().getDrawable(R.mipmap.sign_exp));
            tv_mark.setText("获得经验x" + data.getNum());
        } else if (data.getCode().equals("B")) {
            sign_bg.setBackground(getResources().getDrawable(R.mipmap.cj));
            tv_mark.setText("获得抽奖券x" + data.getNum());
        } else if (data.getCode().equals("G")) {
            // Gift rewards take their image from GiftManager's cache keyed by the gift id as a
            // string, and set it as the image rather than the background.
            Drawable drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
            sign_bg.setImageDrawable(drawable);
            tv_mark.setText("获得礼物x" + data.getNum());
        } else if (data.getCode().equals("C")) {
            // This code also uses the gift cache by gid, and its label adds an hours unit after
            // the amount.
            Drawable drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
            sign_bg.setImageDrawable(drawable);
            tv_mark.setText("获得座驾x" + data.getNum() + "小时");
        }
        // Tapping the dialog's top layout is the only dismissal wired here.
        RelativeLayout tv_ok_btn = view.findViewById(R.id.top_layout);
        tv_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

    }

    /**
     * Adapter for the horizontal sign-in row; each cell shows a day label, a reward icon and
     * amount, and a mask on days already signed.
     */
    class SignInAdapter extends BaseRecyclerAdapter<SignInAdapter.SignInHolder, SignData> {

        private Context mContext;

        public SignInAdapter(Context mContext, List<SignData> mDataList) {
            super(mDataList);
            this.mContext = mContext;
        }

        /**
         * Holds the views of one sign-in cell, inflated from item_task.
         */
        class SignInHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

            TextView tv_sign_divider;
            TextView tv_sign_reward;
            TextView tv_sign_mask;
            TextView tv_sign_day;
            TextView tv_mark;
            ImageView tv_sign_reward_gift;

            public SignInHolder(View itemView) {
                super(itemView);
                tv_sign_divider = itemView.findViewById(R.id.tv_sign_divider);
                tv_sign_reward = itemView.findViewById(R.id.tv_sign_reward);
                tv_sign_mask = itemView.findViewById(R.id.tv_sign_mask);
                tv_sign_day = itemView.findViewById(R.id.tv_sign_day);
                tv_mark = itemView.findViewById(R.id.tv_mark);
                tv_sign_reward_gift = itemView.findViewById(R.id.tv_sign_reward_gift);
            }
        }

        /**
         * Inflates with the parent but without attaching, so the recycler manages layout
         * parameters.
         */
        @Override
        public SignInHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_task, viewGroup, false);
            return new SignInHolder(view);
        }

        /**
         * Binds one day cell; all state comes from the cached login user's sign-in count and flag,
         * so a redraw after refreshUserInfo shows the new state.
         */
        @Override
        public void onBindViewHolder(SignInHolder viewHolder, int position, final SignData data) {
            if (data != null) {
                // The first cell hides its leading divider so the row starts flush.
                if (position == 0) {
                    viewHolder.tv_sign_divider.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.tv_sign_divider.setVisibility(View.VISIBLE);
                }
                // Days before the sign-in count are masked as done; with a count of 3, positions
                // 0, 1 and 2 are masked.
                if (position < UserManager.ins().loginUser.getSignInNum()) {
                    viewHolder.tv_sign_mask.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_sign_mask.setVisibility(View.GONE);
                }
                // The cell labelled "today" depends on whether today is signed: with a count of 3,
                // a signed user sees it on position 2 (the day just done) and an unsigned user on
                // position 3 (the next day). All other cells show their one-based day number.
                if ((UserManager.ins().loginUser.isSignIn() && position + 1 == UserManager.ins().loginUser.getSignInNum()) || (!UserManager.ins().loginUser.isSignIn() && position == UserManager.ins().loginUser.getSignInNum())) {
                    viewHolder.tv_sign_day.setText("今日");
                } else {
                    viewHolder.tv_sign_day.setText("第" + (position + 1) + "天");
                }
                // Defaults are used for any position past 6 or any unknown code: no top drawable,
                // text "x1" and no gift image.
                int topDrawable = 0;
                String text = "x1";
                Drawable drawable = null;
                // The branches for positions 0 through 6 are identical, so for those days the icon
                // depends only on the code and the text is "x" plus the amount.
                switch (position) {
                    case 0:
                        if (data.getCode().equals("D")) {
                            topDrawable = R.mipmap.sign_putong;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("X")) {
                            topDrawable = R.mipmap.sign_donghua;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("M")) {
                            topDrawable = R.mipmap.sign_xuancai;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("L")) {
                            topDrawable = R.mipmap.sign_laba;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("E")) {
                            topDrawable = R.mipmap.sign_exp;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("B")) {
                            topDrawable = R.mipmap.cj;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("G")) {
                            drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("C")) {
                            drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
                            text = "x" + data.getNum();
                        }
                        break;
                    case 1:
                        if (data.getCode().equals("D")) {
                            topDrawable = R.mipmap.sign_putong;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("X")) {
                            topDrawable = R.mipmap.sign_donghua;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("M")) {
                            topDrawable = R.mipmap.sign_xuancai;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("L")) {
                            topDrawable = R.mipmap.sign_laba;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("E")) {
                            topDrawable = R.mipmap.sign_exp;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("B")) {
                            topDrawable = R.mipmap.cj;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("G")) {
                            drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("C")) {
                            drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
                            text = "x" + data.getNum();
                        }
                        break;
                    case 2:
                        if (data.getCode().equals("D")) {
                            topDrawable = R.mipmap.sign_putong;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("X")) {
                            topDrawable = R.mipmap.sign_donghua;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("M")) {
                            topDrawable = R.mipmap.sign_xuancai;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("L")) {
                            topDrawable = R.mipmap.sign_laba;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("E")) {
                            topDrawable = R.mipmap.sign_exp;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("B")) {
                            topDrawable = R.mipmap.cj;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("G")) {
                            drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("C")) {
                            drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
                            text = "x" + data.getNum();
                        }
                        break;
                    case 3:
                        if (data.getCode().equals("D")) {
                            topDrawable = R.mipmap.sign_putong;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("X")) {
                            topDrawable = R.mipmap.sign_donghua;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("M")) {
                            topDrawable = R.mipmap.sign_xuancai;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("L")) {
                            topDrawable = R.mipmap.sign_laba;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("E")) {
                            topDrawable = R.mipmap.sign_exp;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("B")) {
                            topDrawable = R.mipmap.cj;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("G")) {
                            drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("C")) {
                            drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
                            text = "x" + data.getNum();
                        }
                        break;
                    case 4:
                        if (data.getCode().equals("D")) {
                            topDrawable = R.mipmap.sign_putong;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("X")) {
                            topDrawable = R.mipmap.sign_donghua;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("M")) {
                            topDrawable = R.mipmap.sign_xuancai;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("L")) {
                            topDrawable = R.mipmap.sign_laba;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("E")) {
                            topDrawable = R.mipmap.sign_exp;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("B")) {
                            topDrawable = R.mipmap.cj;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("G")) {
                            drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("C")) {
                            drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
                            text = "x" + data.getNum();
                        }
                        break;
                    case 5:
                        if (data.getCode().equals("D")) {
                            topDrawable = R.mipmap.sign_putong;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("X")) {
                            topDrawable = R.mipmap.sign_donghua;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("M")) {
                            topDrawable = R.mipmap.sign_xuancai;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("L")) {
                            topDrawable = R.mipmap.sign_laba;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("E")) {
                            topDrawable = R.mipmap.sign_exp;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("B")) {
                            topDrawable = R.mipmap.cj;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("G")) {
                            drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("C")) {
                            drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
                            text = "x" + data.getNum();
                        }
                        break;
                    case 6:
                        if (data.getCode().equals("D")) {
                            topDrawable = R.mipmap.sign_putong;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("X")) {
                            topDrawable = R.mipmap.sign_donghua;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("M")) {
                            topDrawable = R.mipmap.sign_xuancai;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("L")) {
                            topDrawable = R.mipmap.sign_laba;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("E")) {
                            topDrawable = R.mipmap.sign_exp;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("B")) {
                            topDrawable = R.mipmap.cj;
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("G")) {
                            drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
                            text = "x" + data.getNum();
                        } else if (data.getCode().equals("C")) {
                            drawable = GiftManager.ins().getCacheAnimation(String.valueOf(data.getGid()));
                            text = "x" + data.getNum();
                        }
                        break;
                }
                // Gift and vehicle codes use the separate image view with the cached drawable, and
                // every other code hides it so a recycled cell does not keep an old gift image.
                if (data.getCode().equals("G") || data.getCode().equals("C")) {
                    viewHolder.tv_sign_reward_gift.setVisibility(View.VISIBLE);
                    viewHolder.tv_sign_reward_gift.setImageDrawable(drawable);
                } else {
                    viewHolder.tv_sign_reward_gift.setVisibility(View.GONE);
                }

                // Sets the reward icon as the top compound drawable; a resource id of 0 clears it.
                viewHolder.tv_sign_reward.setCompoundDrawablesWithIntrinsicBounds(0, topDrawable, 0, 0);
                viewHolder.tv_mark.setText(text);
                // Any cell can be tapped, but a tap is ignored during a fast double click or once
                // today's sign-in is done. The reward dialog shows today's cell, the day granted.
                viewHolder.itemView.setOnClickListener(v -> {
                    if (ClickUtil.isFastDoubleClick() || UserManager.ins().loginUser.isSignIn())
                        return;
                    // Only the first tap of an unsigned day reaches the server; the result decides
                    // whether a dialog and a refresh follow.
                    Api_Task.ins().CommitSign(TaskActivity.this.TAG, new StringResponseCallback() {
                        @Override
                        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                            LogUtils.e("CommitSign" + result);
                            // Success needs errCode 0 and a non-null body; anything else shows the
                            // server message and changes nothing on screen.
                            if (errCode == 0 && result != null) {
                                ToastUtils.showShort("签到成功");
                                // The index is read before refreshUserInfo, so it uses the count
                                // from before this sign-in: with 7 entries and a count of 3 it
                                // shows entry 3, the day just claimed, and a count of 7 wraps to
                                // entry 0. The list is non-empty because a cell was tapped.
                                showSignDialog(getDataList().get(UserManager.ins().loginUser.getSignInNum() % getDataList().size()));
                                // After the user info is reloaded, the count label and every cell
                                // are redrawn so the mask and the "today" label move forward.
                                UserManager.ins().refreshUserInfo(TaskActivity.this, () -> {
                                    LogUtils.e("onSignInClick user : " + UserManager.ins().loginUser.getSignInNum());
                                    tv_sign_days.setText(String.valueOf(UserManager.ins().loginUser.getSignInNum()));
                                    SignInAdapter.this.notifyDataSetChanged();
                                });
                            } else {
                                ToastUtils.showShort(errMsg);
                            }
                            return false;
                        }

                    });
                });
            }
        }
    }


    /**
     * Adapter for the task rows; it always reports six rows and maps each position to a fixed
     * icon, title and reward text, while status and code come from the bound TaskData.
     */
    class LiveTaskAdapter extends BaseRecyclerAdapter<LiveTaskAdapter.FanSupportHolder, TaskData> implements ITaskActionButton {
        private int type;
        /**
         * The adapter itself is the default button handler; actionBtn starts as this and falls
         * back to it if it is ever null.
         */
        private ITaskActionButton DEFAULT_ACTION = this;
        private String TAG = getClass().getSimpleName();
        private Context mContext;
        private List<TaskData> datas;
        private ITaskActionButton actionBtn;

        /**
         * Keeps its own reference to the list so button clicks can read a task's code by position.
         */
        public LiveTaskAdapter(Context context, List<TaskData> datas) {
            super(datas);
            mContext = context;
            this.datas = datas;
            actionBtn = DEFAULT_ACTION;
        }

        /**
         * Holds one task row's views inflated from item_my_task; taskbtn is the action button set
         * up by setButtonStatus.
         */
        class FanSupportHolder extends BaseRecyclerViewHolder {
            ImageView supportIcon;
            TextView supportName;
            TextView mark;
            TextView taskbtn;

            public FanSupportHolder(View itemView) {
                super(itemView);
                supportIcon = itemView.findViewById(R.id.ivAvatar);
                supportName = itemView.findViewById(R.id.tvNickName);
                mark = itemView.findViewById(R.id.tvCoin);
                taskbtn = itemView.findViewById(R.id.private_msg);
            }
        }

        @Override
        public FanSupportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_task, parent, false);
            return new FanSupportHolder(view);
        }

        /**
         * Rows carry fixed texts for positions 0 to 5, so their order must match the order in
         * which the server sends tasks; only the status comes from the data.
         */
        @Override
        public void onBindViewHolder(FanSupportHolder holder, int position, final TaskData data) {
            if (data != null) {
                // Reward text goes through UserManager.getTaskSpan, which returns what setText
                // shows for the reward part.
                if (position == 0) {
                    holder.supportIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.task_msg));
                    holder.supportName.setText("直播间聊天1次");
                    holder.mark.setText(UserManager.ins().getTaskSpan("玫瑰花x1"));
                } else if (position == 1) {
                    holder.supportIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.task_follow));
                    holder.supportName.setText("关注1个主播");
                    holder.mark.setText(UserManager.ins().getTaskSpan("棒棒糖x1"));
                } else if (position == 2) {
                    holder.supportIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.task_share));
                    holder.supportName.setText("分享1次");
                    holder.mark.setText(UserManager.ins().getTaskSpan("抽奖机会x1"));
                } else if (position == 3) {
                    holder.supportIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.task_game));
                    holder.supportName.setText("玩1次游戏");
                    holder.mark.setText(UserManager.ins().getTaskSpan("香吻x1"));
                } else if (position == 4) {
                    holder.supportIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.task_pay));
                    holder.supportName.setText("充值1次");
                    holder.mark.setText(UserManager.ins().getTaskSpan("喇叭x1"));
                } else if (position == 5) {
                    holder.supportIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.task_watch));
                    holder.supportName.setText("观看直播10分钟");
                    holder.mark.setText(UserManager.ins().getTaskSpan("弹幕x10"));
                }
                // Re-checks the handler on each bind so a null actionBtn never reaches the call
                // below.
                if (actionBtn == null)
                    actionBtn = DEFAULT_ACTION;
                actionBtn.setButtonStatus(holder.taskbtn, data.getStatus(), position);
            }
        }

        /**
         * Configures the action button for a status: 0 sets a per-position label and opens the
         * related screen, 1 claims the reward for that row's task code, and 2 shows the task as
         * completed.
         */
        @Override
        public void setButtonStatus(View btn, int status, final int position) {
            TextView action = (TextView) btn;
            // Any status other than 0, 1 or 2 leaves the button as it was last bound, including on
            // a recycled row.
            switch (status) {
                case 0:
                    if (position == 0) {
                        action.setText("去聊天");
                    } else if (position == 1) {
                        action.setText("去关注");
                    } else if (position == 2) {
                        action.setText("去分享");
                    } else if (position == 3) {
                        action.setText("玩游戏");
                    } else if (position == 4) {
                        action.setText("去充值");
                    } else if (position == 5) {
                        action.setText("看直播");
                    }
                    action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            forward(position);
                        }
                    });
                    action.setSelected(false);
                    action.setPressed(false);
                    break;
                // Claiming uses the list held by the adapter at the clicked position, so the list
                // must still have that index when tapped.
                case 1:
                    action.setBackgroundResource(R.drawable.sign_btn_shape_luck);
                    action.setTextColor(getResources().getColor(R.color.white));
                    action.setText("领取奖励");
                    action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The code is turned into a String by concatenation with an empty
                            // string, because commitTask sends it as the task id.
                            commitTask("" + datas.get(position).getCode());
                        }
                    });
                    action.setSelected(true);
                    action.setPressed(false);
                    break;
                // The empty listener replaces any earlier one, and setClickable(false) below stops
                // the view from taking clicks.
                case 2:
                    action.setBackgroundResource(R.drawable.task_finish_shape);
                    action.setTextColor(getResources().getColor(R.color.white));
                    action.setText("已完成");
                    action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    action.setClickable(false);
                    break;
            }
        }

        /**
         * Sends the reward claim; on errCode 0 it sends ACCOUNT_TASK_LUCK_OK through EventManager,
         * toasts, and reloads the task list so the row changes to completed. Other error codes
         * give no feedback.
         */
        private void commitTask(final String taskId) {
            Api_Task.ins().getPriceTask(TAG, taskId, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {
                    // The event has zero arguments and no payload; listeners elsewhere only learn
                    // that a task reward was claimed.
                    if (errCode == 0) {
                        EventManager.ins().sendEvent(EventTag.ACCOUNT_TASK_LUCK_OK, 0, 0, null);
                        String message = "";
                        message = "恭喜您此任务完成" + message;
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        getTaskData();
                    }
                    return false;
                }
            });

        }

        /**
         * Maps a row to where the task can be done: chat, follow, game and watch rows open
         * MainActivity at index 0, the share row opens a web page, and the recharge row opens the
         * recharge screen. Positions outside 0 to 5 do nothing.
         */
        private void forward(int position) {
            switch (position) {
                case 0:
                    MainActivity.start(mContext, 0);
                    break;
                case 1:
                    MainActivity.start(mContext, 0);
                    break;
                case 2:
                    // The share page URL carries the login user's uid as the puid query parameter.
                    H5Activity.start(mContext, "", UserManager.ins().getplatformAgreement()+"/shareget/index.html?puid=" + UserManager.ins().getLoginUser().getUid(), false);
                    break;
                case 3:
                    MainActivity.start(mContext, 0);
                    break;
                case 4:
                    RechargeNewActivity.start(mContext);
                    break;
                case 5:
                    MainActivity.start(mContext, 0);
                    break;
            }
        }

        /**
         * The count is fixed at six whatever the list size, matching the six hard-coded row
         * layouts above, so the list needs at least six entries for every row to bind.
         */
        @Override
        public int getItemCount() {
            return 6;
        }
    }

    /**
     * Gson target for the task list response; only the "data" array is read, other keys are
     * ignored.
     */
    public class RequestResponse implements Serializable {
        private List<TaskData> data;

        public List<TaskData> getData() {
            return data;
        }

        public void setData(List<TaskData> data) {
            this.data = data;
        }
    }


    /**
     * Gson target for the sign-in list response, with the same "data" array shape.
     */
    public class RequestSignResponse implements Serializable {
        private List<SignData> data;

        public List<SignData> getData() {
            return data;
        }

        public void setData(List<SignData> data) {
            this.data = data;
        }
    }


    /**
     * BaseActivity inflates this layout, and bindView then finds its views by id, so the ids used
     * there must exist in it.
     */
    @Override
    public int getContentLayout() {
        return R.layout.activity_task;
    }
}
