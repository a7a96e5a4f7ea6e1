/*
 * Builds a full-width, vertically centered dialog holding a list view for live-room tasks, and
 * loads the task list from the server into an in-memory list. onCreateDialog looks up the views
 * and wires the close button. getTaskData is called separately: it fetches the task JSON, parses
 * it with Gson and replaces the previous contents of datas. An error code of 2000 goes to
 * exitLogin, which shows a one-button prompt that logs the user out and returns to the phone login
 * screen; any other nonzero code shows the server's message as a short toast.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.TaskData;
import com.brarivo.girlstribe.server.api.Api_Task;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播间返回任务弹窗
 */
public class LiveTaskDialog extends DialogFragment {
    /**
     * Request tag passed to the task API; it is the runtime simple class name, so a subclass would
     * send its own name.
     */
    private final String TAG = getClass().getSimpleName();
    private TextView task_num;
    /**
     * Created lazily by exitLogin and reused on later calls, so repeated logout prompts
     * reconfigure one dialog instead of building new ones.
     */
    private TipDialog tipDialog;
    private TextView tv_empty;
    /**
     * Gson target for the task response: only the top-level data array is read, and each element
     * is mapped to a TaskData.
     */
    public class RequestResponse implements Serializable{

        private List<TaskData> data;

        public List<TaskData> getData() {
            return data;
        }

        public void setData(List<TaskData> data) {
            this.data = data;
        }
    }

    /**
     * Created on the first getTaskData call and cleared on each successful response before new
     * tasks are added.
     */
    private List<TaskData> datas;
    private WrapRecyclerView wrv_history;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog exitRoom = new Dialog(getActivity(), R.style.txcloud_normalDialog);
        exitRoom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitRoom.setContentView(R.layout.live_task_dialog2);
        // Tapping outside the card dismisses it, and so does the close icon wired below.
        exitRoom.setCanceledOnTouchOutside(true);
        wrv_history = (WrapRecyclerView) exitRoom.findViewById(R.id.wrv_history);
        tv_empty = (TextView) exitRoom.findViewById(R.id.tv_empty);
        task_num = (TextView) exitRoom.findViewById(R.id.live_task);
        tv_empty.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        wrv_history.setLayoutManager(layoutManager);

        // Rows slide in from the bottom when the list lays out its items.
        LayoutAnimationController controller = AnimationUtils.
                loadLayoutAnimation(getContext(), R.anim.layout_animation_from_bottom);
        wrv_history.setLayoutAnimation(controller);

        exitRoom.findViewById(R.id.iv_501_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveTaskDialog.this.dismiss();
            }
        });

        // Window attributes are changed after setContentView: full width, height wrapping the
        // content, centered vertically, with a transparent window background behind the layout.
        Window dialogWindow = exitRoom.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_transparent);
        dialogWindow.setAttributes(lp);
        return exitRoom;
    }

    public void getTaskData(String filter) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        Api_Task.ins().getLiveTask(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errCode, String errMsg, int cmd, boolean isFromCache) {
                // Only code 0 touches datas. An error leaves the previous tasks in place.
                if (errCode == 0) {
                    LogUtils.e("live-task " + response);
                    if (datas != null)
                        datas.clear();
                    RequestResponse requestResponse = new Gson().fromJson(response, RequestResponse.class);
                    // An empty data array leaves datas empty after the clear, so tasks from an
                    // earlier response do not survive a successful reply.
                    if (requestResponse.getData().size() != 0) {
                        datas.addAll(requestResponse.getData());
                    }

                } else if (errCode == 2000) {
                    // Code 2000 opens the forced-logout prompt instead of showing a toast.
                    exitLogin(errMsg);
                } else {
                    ToastUtils.showShort(errMsg);
                }
                // Every branch returns false from the callback.
                return false;
            }

        });
    }

    public void exitLogin(String msg) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(getContext());
        }
        // These settings are reapplied on every call because the dialog may be reused. Touching
        // outside does not close it, so the user has to press the exit button.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(msg);
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                // Logs out first, then unwinds the activity stack to PhoneLoginActivity.
                UserManager.ins().logout(getContext());
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();
    }
}
