/*
 * Shows the banners returned by Api_Config.getBanners as a tappable image list, and shows a
 * separate empty layout when none come back. bindView sends the request once. Its callback decides
 * which of the two layouts is visible, builds a SeatAdapter over the response data, or handles
 * errors. Tapping a banner passes its jump URL to setCurrentSeat, which opens H5Activity with the
 * user's token attached. Error code 2000 opens a TipDialog whose only button logs the user out and
 * returns to PhoneLoginActivity.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.Banner;
import com.brarivo.girlstribe.server.api.Api_Config;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.BannersListResponse;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.utils.BitmapLoader;
import com.brarivo.girlstribe.utils.SmoothSwitchScreenUtil;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;

import java.util.List;

public class HuodongActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
	private RecyclerView rv_seats;
	private RelativeLayout rl_prop_seats, rl_props_empty;
	private SeatAdapter seatAdapter;
	private TipDialog tipDialog;
	/**
	 * Starts true and is cleared only when the response holds at least one banner; it then decides
	 * whether rl_props_empty is shown.
	 */
	private boolean isEmpty = true;

	public static void start(Context context) {
		Intent starter = new Intent(context, HuodongActivity.class);
		context.startActivity(starter);
	}

	@Override
	protected void onBeforeSetContentLayout() {
		super.onBeforeSetContentLayout();
		SmoothSwitchScreenUtil.smoothSwitchScreen(this);
		StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
		statusBarUtils.init();
		statusBarUtils.setStatusTextColor(true, this);
	}

	@Override
	public int getContentLayout() {
		return R.layout.activity_huodong;
	}

	@Override
	public void bindView(Bundle savedInstanceState) {
		RippleView ripple_prop_back = (RippleView) findViewById(R.id.ripple_prop_back);
		ripple_prop_back.setOnRippleCompleteListener(this);
		rl_prop_seats = (RelativeLayout) mRootView.findViewById(R.id.rl_prop_seats);
		// The list is looked up inside the rl_prop_seats container, so hiding that container hides
		// the list too.
		rv_seats = (RecyclerView) rl_prop_seats.findViewById(R.id.rv_myprop_content);
		rl_props_empty = (RelativeLayout) mRootView.findViewById(R.id.rl_props_empty);
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// 获取活动
		Api_Config.ins().getBanners(TAG, new StringResponseCallback() {
			@Override
			public boolean onStringResponse(String responseString, int errorCode, String errMsg, int id, boolean bCache) {
				LogUtils.e("getCars result : " + responseString);
				if (errorCode == 0) {
					// Gson parses the whole body into BannersListResponse. getData() is used
					// directly, so the list must be present whenever errorCode is 0.
					BannersListResponse response = new Gson().fromJson(responseString, BannersListResponse.class);
					// With 3 banners, the list container is shown, an adapter is built over them
					// and the empty layout is hidden. With 0 banners, the container is hidden and,
					// since isEmpty is still true, the empty layout is shown.
					if (response.getData().size() != 0) {
						isEmpty = false;
						rl_prop_seats.setVisibility(View.VISIBLE);
						LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(HuodongActivity.this);
						rv_seats.setLayoutManager(mLinearLayoutManager);
						seatAdapter = new SeatAdapter(response.getData());
						rv_seats.setAdapter(seatAdapter);
					} else {
						rl_prop_seats.setVisibility(View.GONE);
					}
					LogUtils.e("getCars isEmpty : " + isEmpty);
					if (isEmpty) {
						rl_props_empty.setVisibility(View.VISIBLE);
					} else {
						rl_props_empty.setVisibility(View.GONE);
					}
				} else if (errorCode == 2000) {
					exitLogin(errMsg);
				} else {
					ToastUtils.showShort(errMsg);
				}
				return false;
			}
		});

	}

	/**
	 * The dialog is created once and reused, with the server message as its title. Touches outside
	 * it do not close it, so the exit button is the intended way out.
	 */
	public void exitLogin(String error) {
		if (tipDialog == null) {
			tipDialog = new TipDialog(this);
		}
		tipDialog.setCanceledOnTouchOutside(false);
		tipDialog.setPromptTitle(error);
		tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
			@Override
			public void onClick(View button, TipDialog dialog) {
				dialog.dismiss();
				// Logout runs first, then ActivityUtils.finishToActivity unwinds the activity
				// stack to PhoneLoginActivity.
				UserManager.ins().logout(HuodongActivity.this);
				ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
			}
		});
		tipDialog.show();
	}


	@Override
	public void onComplete(RippleView rippleView) {
		switch (rippleView.getId()) {
			case R.id.ripple_prop_back:
				finish();
				break;
		}
	}


	/**
	 * Nothing happens for an empty URL or a logged-out user. Otherwise "token=" plus the current
	 * token is appended as a query parameter, e.g. "page" becomes "page?token=<token>".
	 */
	private void setCurrentSeat(final String JumpUrl) {
		if(!StringUtils.isEmpty(JumpUrl)){
			if (UserManager.ins().isLogin()) {
				// The separator depends on an existing query: "page?a=1" becomes
				// "page?a=1&token=<token>". The title argument passed is empty.
				H5Activity.start(HuodongActivity.this, "", JumpUrl+(JumpUrl.contains("?") ? "&" : "?")+"token="+ UserManager.ins().getToken(), false);
			}
		}
	}

	private class SeatAdapter extends RecyclerView.Adapter<SeatAdapter.SeatHolder> {

		private List<Banner> list;

		public SeatAdapter(List<Banner> list) {
			this.list = list;
		}

		@Override
		public SeatAdapter.SeatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.huodong_item, null);
			SeatAdapter.SeatHolder holder = new SeatHolder(root);
			return holder;
		}

		@Override
		public void onBindViewHolder(final SeatHolder holder, int position) {
			// A null banner leaves the recycled holder as it was, including any earlier image and
			// click listener. A null image URL skips loading only.
			final Banner myProp = list.get(position);
			if (myProp != null) {
				if (myProp.getImgUrl() != null) {
					BitmapLoader.ins().loadImage(myProp.getImgUrl(), R.mipmap.ic_bg_default, holder.iv_item_prop_service);
				}

				// The listener captures this position's banner, so each tap opens that banner's
				// own jump URL.
				holder.iv_item_prop_service.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurrentSeat(myProp.getJumpUrl());
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		public class SeatHolder extends RecyclerView.ViewHolder {
			ImageView iv_item_prop_service;

			public SeatHolder(View itemView) {
				super(itemView);
				iv_item_prop_service = (ImageView) itemView.findViewById(R.id.iv_item_prop_service);
			}

		}
	}
}
