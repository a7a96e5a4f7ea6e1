/*
 * Shows the user's props in two two-column grids: live-chat danmu items (seats1, layout_danmu) and
 * cars (seats, layout_common). bindView builds both grids, reads a local danmu catalog with
 * FileUtils, and then sends two requests. getChatProp returns per-type counts that are matched
 * against the catalog, and getCars returns the car list plus the gid of the car in use, stored in
 * currentSeat. Each callback clears and refills its list, sets its section's visibility from the
 * list size on success, and notifies its adapter. Tapping a car that is not in use calls
 * setCurrentSeat; only a successful server reply moves currentSeat and redraws the car grid.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.widget.recycle.BaseRecyclerAdapter;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.GiftBean;
import com.brarivo.girlstribe.model.MyPropEntity;
import com.brarivo.girlstribe.model.PackageGift;
import com.brarivo.girlstribe.server.api.Api_UserProp;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.server.response.DanmuItemResponse;
import com.brarivo.girlstribe.server.response.MyPropResponse;
import com.brarivo.girlstribe.utils.FileUtils;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.utils.SmoothSwitchScreenUtil;
import com.brarivo.girlstribe.utils.StringUtil;
import com.brarivo.girlstribe.utils.TransferUtils;
import com.brarivo.girlstribe.widget.RecyclerSpace;
import com.brarivo.girlstribe.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPropActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    /**
     * seats backs the car adapter and seats1 backs the danmu adapter. Both are cleared and
     * refilled in place, then their adapter is notified.
     */
    private List<MyPropEntity> seats = new ArrayList<>();
    private List<MyPropEntity> seats1 = new ArrayList<>();
    private LinearLayout layout_common;
    private LinearLayout layout_danmu;

    public static void start(Context context) {
        Intent starter = new Intent(context, MyPropActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ((RippleView) findViewById(R.id.ripple_prop_back)).setOnRippleCompleteListener(this);
        // Both sections use the same inner layout, so tv_store_type and rv_store_content are
        // looked up inside each section container rather than on the whole screen.
        layout_common = (LinearLayout) findViewById(R.id.layout_common);
        ((TextView) layout_common.findViewById(R.id.tv_store_type)).setText("座驾");
        layout_danmu = (LinearLayout) findViewById(R.id.layout_danmu);
        ((TextView) layout_danmu.findViewById(R.id.tv_store_type)).setText("直播弹幕");


        rv_store_content = (WrapRecyclerView) layout_common.findViewById(R.id.rv_store_content);
        rv_store_content.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Two columns, vertical; both grids use the same d10 spacing decoration.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        rv_store_content.setLayoutManager(layoutManager);
        rv_store_content.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));


        adapter = new SeatAdapter(seats);
        rv_store_content.setAdapter(adapter);

        rv_store_content1 = (WrapRecyclerView) layout_danmu.findViewById(R.id.rv_store_content);
        rv_store_content1.setOverScrollMode(View.OVER_SCROLL_NEVER);
        GridLayoutManager layoutManager1 = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        rv_store_content1.setLayoutManager(layoutManager1);
        rv_store_content1.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));

        adapter1 = new SeatAdapter(seats1);
        rv_store_content1.setAdapter(adapter1);

        // The catalog is parsed before the request and held in a final local so the callback can
        // match server counts against it.
        String json = FileUtils.getJson("danmu_item",this);
        final DanmuItemResponse response = new Gson().fromJson(json,DanmuItemResponse.class);

        Api_UserProp.ins().getChatProp(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String json, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("getChatProp result : " + json);
                if (errCode == 0 && !StringUtil.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The counts sit under "data" as num1, num3, num4 and num5, and optInt
                        // gives 0 for a missing key.
                        JSONObject objectData = jsonObject.optJSONObject("data");
                        int num1 = objectData.optInt("num1");
                        int num3 = objectData.optInt("num3");
                        int num4 = objectData.optInt("num4");
                        int num5 = objectData.optInt("num5");
                        seats1.clear();
                        // Only catalog items with gid 1, 3, 4 or 5 and a positive count are kept.
                        // For example, num1=2, num3=0 and num4=5 yield entries for gid 1 (count 2)
                        // and gid 4 (count 5), while gid 3 and every other gid are skipped.
                        for(GiftBean f : response.getList()) {
                            if(f.getGid() == 1 && num1 > 0) {
                                seats1.add(new MyPropEntity(f,num1));
                            }else if(f.getGid() == 3 && num3 > 0) {
                                seats1.add(new MyPropEntity(f,num3));
                            }else if(f.getGid() == 4 && num4 > 0) {
                                seats1.add(new MyPropEntity(f,num4));
                            }else if(f.getGid() == 5 && num5 > 0) {
                                seats1.add(new MyPropEntity(f,num5));
                            }
                        }
                        // The danmu section is shown only when at least one item is owned.
                        layout_danmu.setVisibility(seats1.size() > 0 ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShort(errMsg);
                }
                // Notifies on both the success path and the error path, so the grid always
                // reflects seats1 after the reply.
                adapter1.notifyDataSetChanged();
                return false;
            }
        });

        Api_UserProp.ins().getCars(TAG, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String json, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("getCars result : " + json);
                if (errCode == 0) {
                    MyPropResponse response = new Gson().fromJson(json, MyPropResponse.class);
                    // showGid is the gid of the car in use; cells compare each car's gid against
                    // it to decide the highlight.
                    currentSeat = response.getData().getShowGid();
                    seats.clear();
                    for (PackageGift f : response.getData().getCarList()) {
                        // Cars use the three-argument entity form carrying an end time, whereas
                        // danmu entries carry a count.
                        seats.add(new MyPropEntity(f.getGiftBean(), f.getGid(), f.getEndTime()));
                    }
                    layout_common.setVisibility(seats.size() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    ToastUtils.showShort(errMsg);
                }
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    /**
     * Declared here but assigned in bindView, before either request is sent.
     */
    private WrapRecyclerView rv_store_content, rv_store_content1;
    private SeatAdapter adapter, adapter1;
    /**
     * Holds a gid, not a list position; it is shared between the activity and both adapters.
     */
    private int currentSeat;

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_prop_back:
                finish();
                break;
        }
    }

    private class SeatAdapter extends BaseRecyclerAdapter<SeatAdapter.SeatHolder, MyPropEntity> {

        public SeatAdapter(List<MyPropEntity> list) {
            super(list);
        }

        /**
         * Despite its name, it receives a gid, which it stores in currentSeat before redrawing
         * every cell.
         */
        public void setCurrentPosition(int currentPosition) {
            LogUtils.e("setCurrentPosition position : " + currentPosition);
            currentSeat = currentPosition;
            notifyDataSetChanged();
        }

        @Override
        public SeatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_prop_seat_item, null);
            return new SeatHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SeatHolder holder, final int position, final MyPropEntity data) {
            if(data != null) {
                // The icon is set only when a cover exists. Gids 1, 3, 4 and 5 use bundled images,
                // and any other gid loads the cover URL through Glide.
                if(data.getGiftBean().getCover() != null) {
                    switch (data.getGiftBean().getGid()) {
                        case 1:
                            holder.iv_item_prop_service.setImageResource(R.mipmap.dm_putong);
                            break;
                        case 3:
                            holder.iv_item_prop_service.setImageResource(R.mipmap.dm_laba);
                            break;
                        case 4:
                            holder.iv_item_prop_service.setImageResource(R.mipmap.dm_xuancai);
                            break;
                        case 5:
                            holder.iv_item_prop_service.setImageResource(R.mipmap.dm_donghua);
                            break;
                        default:
                            GlideUtils.loadImage(MyPropActivity.this,data.getGiftBean().getCover(),true,holder.iv_item_prop_service);
                            break;
                    }
                }
                holder.tv_item_prop_name.setText(data.getGiftBean().getGname());
                // Holders are recycled, so the highlight is cleared on every bind before it may be
                // set again; otherwise an old cell's selection could linger.
                holder.rl_seat_icon.setSelected(false);
                // Items whose carType is "-1" show a count followed by 个. Other items are timed:
                // they show endTime minus the current time formatted by TransferUtils.getTimePoor,
                // so an end one hour away passes 3600000 ms, and they are highlighted when their
                // gid matches currentSeat.
                if(data.getGiftBean().getCarType().equals("-1")) {
                    holder.tv_prop_rest.setText(data.getNum()+"个");
                }else {
                    if (data.getGid() == currentSeat)
                        holder.rl_seat_icon.setSelected(true);
                    holder.tv_prop_rest.setText(TransferUtils.getTimePoor(data.getEndTime() - System.currentTimeMillis()));
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps on count items are ignored. Tapping the car already in use only
                        // shows a toast, so the current car cannot be turned off; tapping any
                        // other car requests a switch.
                        if(!data.getGiftBean().getCarType().equals("-1")) {
                            if (data.getGid() == currentSeat)
                                ToastUtils.showShort("请至少启用一个座驾");
                            else
                                setCurrentSeat(data.getGid());
                        }
                    }
                });
            }
        }

        /**
         * Caches the four cell views once per inflated item.
         */
        public class SeatHolder extends BaseRecyclerViewHolder {
            RelativeLayout rl_seat_icon;
            ImageView iv_item_prop_service;
            TextView tv_item_prop_name, tv_prop_rest;

            public SeatHolder(View itemView) {
                super(itemView);
                rl_seat_icon = (RelativeLayout) itemView.findViewById(R.id.rl_seat_icon);
                iv_item_prop_service = (ImageView) itemView.findViewById(R.id.iv_item_prop_service);
                tv_item_prop_name = (TextView) itemView.findViewById(R.id.tv_item_prop_name);
                tv_prop_rest = (TextView) itemView.findViewById(R.id.tv_prop_rest);
            }
        }
    }

    /**
     * The highlight moves only after the server accepts the change; gid is final so the callback
     * can use it. On failure, a toast is shown only for replies that are not from cache.
     */
    private void setCurrentSeat(final int gid) {
        Api_UserProp.ins().setShowCar(TAG, gid, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String json, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("setShowCar result : " + json);
                if (errCode == 0) {
                    // Goes through the car adapter, since only car cells use currentSeat for
                    // highlighting.
                    adapter.setCurrentPosition(gid);
                } else {
                    if (!fromCache) {
                        ToastUtils.showShort(errMsg);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_myprop;
    }

}
