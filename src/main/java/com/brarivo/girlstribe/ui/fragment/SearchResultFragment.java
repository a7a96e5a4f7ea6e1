/*
 * Runs a user search for the word passed in the fragment arguments under "searchword" and lists
 * the matching users vertically, switching between the list and an empty image with text.
 * getIntentValue reads the word, and bindView sets up the list and adapter and then calls
 * loadData, which relies on content already being set. loadData's callback parses the JSON into
 * the nested RequestResponse and appends its users to the list that the adapter shares. Error code
 * 2000 opens a dialog whose button logs the user out, and tapping a user opens that user's anchor
 * detail page by uid.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseFragment;
import com.dorbedor.baselibrary.widget.recycle.HorizontalDividerItemDecoration;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.User;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.ListResponseCallback;
import com.brarivo.girlstribe.ui.activity.AnchorDetailActivity;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;
import com.brarivo.girlstribe.ui.adapter.HistorySearchAdapter;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchResultFragment extends BaseFragment implements HistorySearchAdapter.OnItemClickListener {
    private WrapRecyclerView rvSearchHistory;
    private List<User> searchRecommend;
    private HistorySearchAdapter recommendSearchAdapter;
    private ImageView searchEmpty;
    private TextView empty_txt;

    /**
     * Search word; null or empty when no arguments were given, and in that case loadData shows the
     * empty state without sending a request.
     */
    private String content;
    private TipDialog tipDialog;

    @Override
    public void getIntentValue() {
        super.getIntentValue();
        if (null != getArguments()) {
            // Bundle.getString returns null when the key is absent, which leaves content null.
            content = getArguments().getString("searchword");
        }
        LogUtils.e("contentmsg" + content);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        rvSearchHistory = (WrapRecyclerView) mRootView.findViewById(R.id.rvSearchHistory);
        searchEmpty = (ImageView) mRootView.findViewById(R.id.searchEmpty);
        empty_txt = (TextView) mRootView.findViewById(R.id.empty_txt);
        //列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSearchHistory.setLayoutManager(linearLayoutManager);
        // Transparent divider of the d2 dimension, so rows are spaced apart without a visible
        // line.
        HorizontalDividerItemDecoration horizontalLineDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getActivity().getResources().getColor(R.color.transparent))
                .size((int) getActivity().getResources().getDimension(R.dimen.d2))
                .build();
        rvSearchHistory.addItemDecoration(horizontalLineDecoration);
        rvSearchHistory.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Rows slide in with the from-right layout animation, which scheduleLayoutAnimation
        // replays after each successful result.
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_from_right);
        rvSearchHistory.setLayoutAnimation(layoutAnimationController);
        searchRecommend = new ArrayList<>();
        recommendSearchAdapter = new HistorySearchAdapter(getContext(), searchRecommend);
        rvSearchHistory.setAdapter(recommendSearchAdapter);
        loadData();
        recommendSearchAdapter.setOnItemClickListener(this);
    }

    /**
     * With an empty word, shows the empty image and text, hides the list and sends no request;
     * otherwise it searches through Api_User and the callback handles success, error code 2000,
     * and every other error.
     */
    private void loadData() {
        if (StringUtil.isEmpty(content)) {
            searchEmpty.setVisibility(View.VISIBLE);
            empty_txt.setVisibility(View.VISIBLE);
            rvSearchHistory.setVisibility(View.GONE);
        } else {
            Api_User.ins().searchList(TAG, content, new ListResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject result, int errCode, String errMsg, int id, boolean fromCache) {
                    if (errCode == 0) {
                        LogUtils.e("contentmsg" + content);
                        // Gson fills total, count and data from the top-level fields of the JSON
                        // object; fields that are missing keep their defaults of -1 for the
                        // counters and null for data.
                        RequestResponse listInfo = new Gson().fromJson(result.toString() ,RequestResponse.class);
                        if (null != listInfo) {
                            if (listInfo.getList().size() != 0) {
                                // Appends rather than replaces; the list starts empty in bindView.
                                searchRecommend.addAll(listInfo.getList());
                            }
                        }

                        // Visibility follows the size of the whole accumulated list, not only this
                        // response.
                        if (searchRecommend.size() > 0) {
                            rvSearchHistory.setVisibility(View.VISIBLE);
                            searchEmpty.setVisibility(View.GONE);
                            empty_txt.setVisibility(View.GONE);
                        } else {
                            searchEmpty.setVisibility(View.VISIBLE);
                            empty_txt.setVisibility(View.VISIBLE);
                            rvSearchHistory.setVisibility(View.GONE);
                        }
                        recommendSearchAdapter.notifyDataSetChanged();
                        rvSearchHistory.scheduleLayoutAnimation();
                    } else if(errCode == 2000){
                        exitLogin(errMsg);
                    }else {
                        searchEmpty.setVisibility(View.VISIBLE);
                        empty_txt.setVisibility(View.VISIBLE);
                        rvSearchHistory.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Reuses one TipDialog per fragment and reconfigures its title and button on each call;
     * touching outside does not close it. The single "exit" button dismisses the dialog, logs out
     * through UserManager and calls finishToActivity for PhoneLoginActivity with the include-self
     * flag set.
     */
    public void exitLogin(String errMsg) {
        if (null == tipDialog) {
            tipDialog = new TipDialog(getContext());
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(errMsg);
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {

            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                UserManager.ins().logout(getContext());
                ActivityUtils.finishToActivity(PhoneLoginActivity.class,true);

            }
        });
        tipDialog.show();
    }

    @Override
    public void onItemClick(User userinfo) {
        // Passes the user's uid as the anchor id to the detail page.
        AnchorDetailActivity.start(getContext(), userinfo.getUid());
    }

    /**
     * Gson target for the search response; total and count default to -1 to mark them as absent,
     * and data holds the users.
     */
    public static class RequestResponse implements Serializable {
        private int total = -1;
        private int count = -1;
        private List<User> data;

        /**
         * Prefers total, then count, else 0; for example, total -1 and count 12 gives 12, and both
         * -1 gives 0.
         */
        public int getMaxCount() {
            return total != -1 ? total : count != -1 ? count : 0;
        }


        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Does not return null: a missing data field yields a fresh empty list, and adding to that
         * list leaves this object unchanged.
         */
        public List<User> getList() {
            return data == null ? new ArrayList<User>() : data;
        }

        public void setList(List<User> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "RequestResponse{" +
                    "total=" + total +
                    ", count=" + count +
                    ", list=" + data +
                    '}';
        }
    }

}
