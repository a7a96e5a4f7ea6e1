/*
 * Shows a store screen of GiftBean items in four two-column grid sections: ordinary mounts, live
 * danmu, guard and noble. bindView fills three sections from local database queries and the danmu
 * section from a bundled JSON file, hiding any section whose list is empty. Taps in the grids come
 * back through onBuySeatListener, which opens a notice or a purchase dialog, and through
 * onPreviewListener, which plays the item in ShowBigGiftFragment or sends a sample danmu through
 * DanmuMgr. The SEAT_FINISH_PLAYING listener is registered at the end of bindView and removed in
 * onDestroy; it hides the preview container.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.event.EventListener;
import com.dorbedor.baselibrary.event.EventManager;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.GiftBean;
import com.brarivo.girlstribe.model.ReceiveGiftBean;
import com.brarivo.girlstribe.server.response.DanmuItemResponse;
import com.brarivo.girlstribe.ui.adapter.StoreSeatAdapter;
import com.brarivo.girlstribe.ui.dialog.BuyStoreDialog;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.ui.fragment.ShowBigGiftFragment;
import com.brarivo.girlstribe.utils.FileUtils;
import com.brarivo.girlstribe.utils.SmoothSwitchScreenUtil;
import com.brarivo.girlstribe.widget.RecyclerSpace;
import com.brarivo.girlstribe.widget.RippleView;
import com.brarivo.girlstribe.widget.danmukux.DanmuContainerView;
import com.brarivo.girlstribe.widget.danmukux.DanmuMgr;

import java.util.List;

/**
 * The AndroidFragmentApplication callbacks only require exit(), which does nothing here.
 */
public class StoreActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, StoreSeatAdapter.OnItemClickListener, AndroidFragmentApplication.Callbacks{

    private LinearLayout layout_common;

    private LinearLayout layout_danmu;

    private LinearLayout layout_guard;

    private LinearLayout layout_vip;

    private WrapRecyclerView rv_store_content;

    private WrapRecyclerView rv_store_content1;

    private WrapRecyclerView rv_store_content2;

    private WrapRecyclerView rv_store_content3;

    /**
     * seats to seats3 and adapter to adapter3 follow the section order common, danmu, guard,
     * noble; an adapter stays null when its list is empty.
     */
    private List<GiftBean> seats;

    private List<GiftBean> seats1;

    private List<GiftBean> seats2;

    private List<GiftBean> seats3;

    private StoreSeatAdapter adapter;

    private StoreSeatAdapter adapter1;

    private StoreSeatAdapter adapter2;

    private StoreSeatAdapter adapter3;

    public static void start(Context context) {
        Intent intent = new Intent(context, StoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_seat;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // 第一步 放在content布局之前
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
    }

    /**
     * @describe 注册通知
     **/
    EventListener eventListener = new EventListener() {

        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            switch (what) {
                case EventTag.SEAT_FINISH_PLAYING:
                    gift_content.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * @describe 绑定数据
     **/
    @Override
    public void bindView(Bundle savedInstanceState) {
        // Completing the ripple on this view reaches onComplete, which finishes the activity.
        RippleView ripple_seat_back = findViewById(R.id.ripple_seat_back);
        ripple_seat_back.setOnRippleCompleteListener(this);

        // All four sections use the same child ids (tv_store_type, rv_store_content), so each
        // child is looked up inside its own section layout rather than from the activity.
        layout_common = findViewById(R.id.layout_common);
        TextView tv_store_type = layout_common.findViewById(R.id.tv_store_type);
        tv_store_type.setText("普通座驾");

        layout_danmu = findViewById(R.id.layout_danmu);
        TextView tv_store_type1 = layout_danmu.findViewById(R.id.tv_store_type);
        tv_store_type1.setText("直播弹幕");

        layout_guard = findViewById(R.id.layout_guard);
        TextView tv_store_type2 = layout_guard.findViewById(R.id.tv_store_type);
        tv_store_type2.setText("专属守护");

        layout_vip = findViewById(R.id.layout_vip);
        TextView tv_store_type3 = layout_vip.findViewById(R.id.tv_store_type);
        tv_store_type3.setText("专属贵族");

        // Container that the preview fragment is placed into below and that the event listener
        // hides.
        gift_content = findViewById(R.id.gift_content);
        rv_store_content = layout_common.findViewById(R.id.rv_store_content);
        rv_store_content.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv_store_content.setNestedScrollingEnabled(false);
        // Each of the four grids gets the same setup: two vertical columns, no overscroll glow,
        // nested scrolling off and d10 spacing between items.
        GridLayoutManager toolLayoutManager = new GridLayoutManager(StoreActivity.this, 2, GridLayoutManager.VERTICAL, false);
        rv_store_content.setLayoutManager(toolLayoutManager);
        rv_store_content.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));

        rv_store_content1 = layout_danmu.findViewById(R.id.rv_store_content);
        rv_store_content1.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv_store_content1.setNestedScrollingEnabled(false);
        GridLayoutManager toolLayoutManager1 = new GridLayoutManager(StoreActivity.this, 2, GridLayoutManager.VERTICAL, false);
        rv_store_content1.setLayoutManager(toolLayoutManager1);
        rv_store_content1.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));

        rv_store_content2 = layout_guard.findViewById(R.id.rv_store_content);
        rv_store_content2.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv_store_content2.setNestedScrollingEnabled(false);
        GridLayoutManager toolLayoutManager2 = new GridLayoutManager(StoreActivity.this, 2, GridLayoutManager.VERTICAL, false);
        rv_store_content2.setLayoutManager(toolLayoutManager2);
        rv_store_content2.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));

        rv_store_content3 = layout_vip.findViewById(R.id.rv_store_content);
        rv_store_content3.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv_store_content3.setNestedScrollingEnabled(false);
        GridLayoutManager toolLayoutManager3 = new GridLayoutManager(StoreActivity.this, 2, GridLayoutManager.VERTICAL, false);
        rv_store_content3.setLayoutManager(toolLayoutManager3);
        rv_store_content3.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));

        spring_view = mRootView.findViewById(R.id.spring_view);
        // 不允许下拉
        spring_view.setGive(SpringView.Give.NONE);
        // A header and footer are still attached, even though Give.NONE lets neither end be
        // pulled.
        spring_view.setHeader(new AcFunHeader(this, 0));
        spring_view.setFooter(new AcFunHeader(this, 0));

        // The field is assigned before the transaction runs, so onPreviewListener can reach the
        // fragment even though commit() takes effect later.
        showBigGiftFragment = ShowBigGiftFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.gift_content, showBigGiftFragment).commit();

        DanmuContainerView danmakuView = findViewById(R.id.dkv_live_in);
        // The manager is bound to the dkv_live_in view, where onPreviewListener shows sample
        // danmu.
        mDanmuMgr = new DanmuMgr(this);
        mDanmuMgr.setDanmakuView(danmakuView);

        // Common section: shown items of type "1" with car_type "0", ordered by sort. All values
        // are compared as strings.
        seats = Select.from(GiftBean.class).where(Condition.prop("type").eq("1"))
                .where(Condition.prop("car_type").eq("0"))
                .where(Condition.prop("is_show").eq("1"))
                .orderBy("sort")
                .list();

        if (seats!=null && seats.size() > 0) {
            adapter = new StoreSeatAdapter(StoreActivity.this, seats);
            adapter.setOnItemClickListener(this);
            rv_store_content.setAdapter(adapter);
        } else {
            layout_common.setVisibility(View.GONE);
        }

        // The danmu section is not read from the database. Its list comes from the bundled
        // "danmu_item" JSON, parsed into DanmuItemResponse.
        String json = FileUtils.getJson("danmu_item", this);
        DanmuItemResponse danmuItemResponse = new Gson().fromJson(json, DanmuItemResponse.class);

        seats1 = danmuItemResponse.getList();
        if (seats1 != null && seats1.size() > 0) {
            adapter1 = new StoreSeatAdapter(StoreActivity.this, seats1);
            adapter1.setOnItemClickListener(this);
            rv_store_content1.setAdapter(adapter1);
        } else {
            layout_danmu.setVisibility(View.GONE);
        }

        // Each notEq excludes one car_type. For example, "4" passes all four checks and is listed
        // here, while "2" fails the third check and appears only in the noble query.
        seats2 = Select.from(GiftBean.class).where(Condition.prop("type").eq("1"))
                .where(Condition.prop("is_show").eq("1"))
                .where(Condition.prop("car_type").notEq("0"))
                .where(Condition.prop("car_type").notEq("1"))
                .where(Condition.prop("car_type").notEq("2"))
                .where(Condition.prop("car_type").notEq("3"))
                .orderBy("sort")
                .list();
        LogUtils.e("StoreActivity seats2 : " + seats2);
        if (seats2 != null && seats2.size() > 0) {
            adapter2 = new StoreSeatAdapter(StoreActivity.this, seats2);
            adapter2.setOnItemClickListener(this);
            rv_store_content2.setAdapter(adapter2);
        } else {
            layout_guard.setVisibility(View.GONE);
        }

        // Noble section: every shown type-1 item whose car_type is 1, 2 or 3. Any car_type other
        // than 0 to 3 is listed under guard only.
        seats3 = Select.from(GiftBean.class).whereOr(Condition.prop("car_type").eq("1"),
                        Condition.prop("car_type").eq("2"), Condition.prop("car_type").eq("3"))
                .where(Condition.prop("type").eq("1"))
                .where(Condition.prop("is_show").eq("1"))
                .orderBy("sort")
                .list();
        LogUtils.e("StoreActivity seats3 : " + seats3);
        if (seats3 != null && seats3.size() > 0) {
            adapter3 = new StoreSeatAdapter(StoreActivity.this, seats3);
            adapter3.setOnItemClickListener(this);
            rv_store_content3.setAdapter(adapter3);
        } else {
            layout_vip.setVisibility(View.GONE);
        }

        // Registering last ensures that every view the listener touches has already been found.
        EventManager.ins().registListener(EventTag.SEAT_FINISH_PLAYING, eventListener);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_seat_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Required by AndroidFragmentApplication.Callbacks; nothing runs here.
     */
    @Override
    public void exit() {

    }

    /**
     * car_type "4", "5" or "6" (values that the guard query admits) opens the notice instead of a
     * purchase. For example, "5" calls showNotice, while "0" reaches buyCar and BuyStoreDialog.
     */
    @Override
    public void onBuySeatListener(GiftBean item) {
        if (item.getCarType().equals("4") || item.getCarType().equals("5") || item.getCarType().equals("6")) {
            showNotice();
        } else {
            buyCar(item);
        }
    }

    /**
     * The dialog is created once and reused, and its title and button are set again on every call.
     * It is not cancelable and ignores outside touches, so only the confirm button, which
     * dismisses it, closes it.
     */
    public void showNotice() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle("开通大地守护后即可免费获得该座驾，仅在所开通的直播间有效");
        tipDialog.setButton1("确定", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
            }
        });
        tipDialog.show();
        tipDialog.setCancelable(false);
    }

    @Override
    public void onPreviewListener(GiftBean item) {
        if(!item.getCarType().equals("-1") && !showBigGiftFragment.isPlaying()){
            // The fragment receives the gift from a ReceiveGiftBean that holds only the item's gid
            // as a string.
            ReceiveGiftBean receivedGiftBean = new ReceiveGiftBean();
            receivedGiftBean.setGid(String.valueOf(item.getGid()));
            showBigGiftFragment.addGiftAndShow(receivedGiftBean.getGift());
        }else if(item.getGid() == 1){
            mDanmuMgr.addDanmu(UserManager.ins().loginUser.getAvatar(),UserManager.ins().loginUser.getNickname(),"这是一条"+item.getGname()+"弹幕");
        }else if(item.getGid() == 3){
            mDanmuMgr.addLaba(UserManager.ins().loginUser.getAvatar(), UserManager.ins().loginUser.getNickname(),"这是一条"+item.getGname()+"弹幕");
        }else if(item.getGid() == 4){
            mDanmuMgr.addXcDanmu(UserManager.ins().loginUser.getAvatar(),UserManager.ins().loginUser.getNickname(),"这是一条"+item.getGname()+"弹幕");
        }else if(item.getGid() == 5){
            mDanmuMgr.addDhDanmu(UserManager.ins().loginUser.getAvatar(),UserManager.ins().loginUser.getNickname(),"这是一条"+item.getGname()+"弹幕");
        }
    }

    private ShowBigGiftFragment showBigGiftFragment;

    private FrameLayout gift_content;

    private SpringView spring_view;

    private DanmuMgr mDanmuMgr;

    /**
     * Created on first purchase and reused; see buyCar.
     */
    private BuyStoreDialog mBuyStoreDialog;

    private ImageView giftShowIv;

    private TipDialog tipDialog;

    /**
     * EventManager keeps the listener, which refers to this activity's views, until it is removed
     * here with the same tag and instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(EventTag.SEAT_FINISH_PLAYING, eventListener);
    }

    /**
     * The dialog is reused, so setData runs before every show to replace the previous item.
     */
    public void buyCar(GiftBean item) {
        if (mBuyStoreDialog == null) {
            mBuyStoreDialog = new BuyStoreDialog(StoreActivity.this);
        }
        mBuyStoreDialog.setData(item);
        mBuyStoreDialog.show();
    }

    /**
     * Back finishes the screen, the same result as the back ripple.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
