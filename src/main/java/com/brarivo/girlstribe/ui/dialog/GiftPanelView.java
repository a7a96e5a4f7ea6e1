/*
 * Bottom-anchored gift panel dialog with three tabs: two gift pagers and a backpack pager of owned
 * package gifts. Gift lists are split into pages of ten shown in a five-column grid, and each
 * page's item clicks either select a gift in the shared GiftSendManager singleton or, when the
 * same gift is clicked again, send it. sendGift checks count, balance or backpack stock and
 * downloaded animation frames before asking GiftSendManager to send; the success callback
 * refreshes the coin balance and backpack counts. After sending a gift whose play type is 0, the
 * send button becomes a combo button with a three-second countdown that is restarted by each
 * further tap. A separate small tip dialog shows gift details above the tapped item and hides
 * itself after 3.5 seconds.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.widget.SlidingIndicator;
import com.brarivo.girlstribe.Constant;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.manager.GiftManager;
import com.brarivo.girlstribe.manager.GiftSendManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.GiftBean;
import com.brarivo.girlstribe.ui.activity.BindMobileActivity;
import com.brarivo.girlstribe.ui.activity.RechargeNewActivity;
import com.brarivo.girlstribe.ui.adapter.GiftAdapter;
import com.brarivo.girlstribe.ui.adapter.GiftCountPickerAdapter;
import com.brarivo.girlstribe.ui.adapter.GiftPVPAdapter;
import com.brarivo.girlstribe.utils.CountDownTask;
import com.brarivo.girlstribe.utils.CountDownTimers;
import com.brarivo.girlstribe.utils.DensityUtils;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.utils.StringUtils;
import com.brarivo.girlstribe.widget.RecycleViewDivider;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Dialog that owns every panel view and keeps the current selection in GiftSendManager, so it must
 * be built on a thread with a Looper because showGiftTipDialog creates a Handler bound to it.
 */
public class GiftPanelView extends Dialog implements View.OnClickListener {

    /**
     * Simple class name, passed to GiftSendManager.sendGift as the request tag.
     */
    private final String TAG = getClass().getSimpleName();
    private TextView tv_panel_tab1, tv_panel_tab2, tv_panel_tab3;
    private ViewPager vpPanelGifts, vp_panel_gifts1, vpPanelPackage;
    private SlidingIndicator indicator, indicator2, indicator1;
    private RecyclerView rvCountPicker;
    private TextView tvPanelEmpty, tvPanelMoney, tvPanelBalance, tvPanelPicker, tvPanelTime;
    private LinearLayout llPanelPackage, llPanelSend, llGiftCombo, llGiftPanel;
    private RelativeLayout rlGiftPanelSend, rl_package_indicator;
    private Context mContext;
    /**
     * Page views for the first gift tab, the second gift tab and the backpack tab; the page-change
     * listeners divide the pager position by these sizes, so they are replaced before any adapter
     * that uses them is installed.
     */
    private List<View> giftViews, giftViews1, packageViews;
    private TipDialog tipDialog;
    private GiftCountPickerAdapter mCountAdapter;
    private GiftPVPAdapter giftsAdapter, giftsAdapter1, packageAdapter;
    /**
     * Backpack contents owned by this panel; addPackages merges into it and setPackages copies
     * into it, so callers' lists are never kept.
     */
    private List<GiftBean> packageGifts = new ArrayList<>();
    /**
     * Position of the last clicked grid cell within its own page; -1 means nothing has been
     * clicked yet, so the first click always shows the tip.
     */
    private int itemSelPosition = -1;
    /**
     * Told true just before the dialog dismisses and false just before it shows.
     */
    private OnDismissListener onDismissListener;
    /**
     * Tip dialog and its content view are created once on first use and reused; dialogW and
     * dialogH are pixel sizes used to place the tip window.
     */
    Dialog giftTipDialog;
    Handler dialogRemoveHandler;
    View dialogView;
    int dialogW, dialogH;

    /**
     * Binds all views and click listeners, starts on tab 1, sets up the hidden count picker,
     * builds both gift pagers and attaches their indicator listeners. The backpack pager is only
     * filled later through setPackages or addPackages.
     */
    public GiftPanelView(@NonNull Context context) {
        super(context, R.style.dialog);
        //设置窗口
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        this.mContext = context;
        setContentView(R.layout.gift_panel_view);
        tv_panel_tab1 = findViewById(R.id.tv_panel_tab1);
        tv_panel_tab2 = findViewById(R.id.tv_panel_tab2);
        tv_panel_tab3 = findViewById(R.id.tv_panel_tab3);
        tv_panel_tab1.setOnClickListener(this);
        tv_panel_tab2.setOnClickListener(this);
        tv_panel_tab3.setOnClickListener(this);

        vpPanelGifts = findViewById(R.id.vp_panel_gifts);
        vp_panel_gifts1 = findViewById(R.id.vp_panel_gifts1);
        vpPanelPackage = findViewById(R.id.vp_panel_package);
        indicator = findViewById(R.id.indicator);
        indicator2 = findViewById(R.id.indicator2);
        rl_package_indicator = findViewById(R.id.rl_package_indicator);
        indicator1 = findViewById(R.id.indicator1);
        rvCountPicker = findViewById(R.id.rv_count_picker);
        tvPanelEmpty = findViewById(R.id.tv_panel_empty);
        llPanelPackage = findViewById(R.id.ll_panel_package);
        llGiftPanel = findViewById(R.id.ll_gift_panel);

        tvPanelMoney = findViewById(R.id.tv_panel_money);
        tvPanelBalance = findViewById(R.id.tv_panel_balance);
        tvPanelBalance.setOnClickListener(this);
        tvPanelPicker = findViewById(R.id.tv_panel_picker);
        tvPanelPicker.setOnClickListener(this);
        llPanelSend = findViewById(R.id.ll_panel_send);
        llPanelSend.setOnClickListener(this);
        rlGiftPanelSend = findViewById(R.id.rl_gift_panel_send);

        tvPanelTime = findViewById(R.id.tv_panel_time);
        llGiftCombo = findViewById(R.id.ll_gift_combo);
        llGiftCombo.setOnClickListener(this);

        // Runs before updateGift, so the indicator visibility chosen in updateGift from the page
        // count is what remains after construction.
        showPanel(1);
        rvCountPicker.setLayoutManager(new LinearLayoutManager(getContext()));
        mCountAdapter = new GiftCountPickerAdapter(mContext);
        mCountAdapter.setOnItemClickListener(new GiftCountPickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GiftCountPickerAdapter adapter, String value, View view, int position) {

                // Picker rows map to fixed counts by row index (row 0 gives 1314, row 6 gives 1);
                // any other index keeps the default "1". The chosen text is read back and parsed
                // in sendGift.
                String num = "1";
                switch (position) {
                    case 0:
                        num = "1314";
                        break;
                    case 1:
                        num = "520";
                        break;
                    case 2:
                        num = "360";
                        break;
                    case 3:
                        num = "99";
                        break;
                    case 4:
                        num = "30";
                        break;
                    case 5:
                        num = "10";
                        break;
                    case 6:
                        num = "1";
                        break;
                }
                tvPanelPicker.setText(num);
                rvCountPicker.setVisibility(View.GONE);
            }
        });
        // Divider between picker rows; the picker starts hidden and is only opened from the
        // tv_panel_picker click.
        rvCountPicker.addItemDecoration(new RecycleViewDivider(getContext(), 0, R.color.gray_line));
        rvCountPicker.setAdapter(mCountAdapter);
        rvCountPicker.setVisibility(View.GONE);
        updateGift();
        vpPanelGifts.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // The size check avoids a divide-by-zero when the tab has no pages; with 3 pages,
                // position 4 would select indicator dot 1.
                if (giftViews.size() > 0) {
                    int p = position % giftViews.size();
                    indicator.onItemSelect(p);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        vp_panel_gifts1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                if (giftViews1.size() > 0) {
                    int p = position % giftViews1.size();
                    indicator2.onItemSelect(p);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Rebuilds both gift tabs from GiftManager's show lists 0 and 1, replacing the page views and
     * pager adapters. Each tab's indicator is shown only when it has two or more pages; a single
     * page hides it but keeps its space.
     */
    public void updateGift() {

        List<GiftBean> giftsList = GiftManager.ins().getShowGifts(0);
        List<GiftBean> giftsList1 = GiftManager.ins().getShowGifts(1);
        giftViews = getViewPagerItems(giftsList);
        giftViews1 = getViewPagerItems(giftsList1);
        if (giftViews.size() > 1) {
            indicator.setCount(giftViews.size());
            indicator.onItemSelect(0);
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }
        if (giftViews1.size() > 1) {
            indicator2.setCount(giftViews1.size());
            indicator2.onItemSelect(0);
            indicator2.setVisibility(View.VISIBLE);
        } else {
            indicator2.setVisibility(View.INVISIBLE);
        }
        giftsAdapter = new GiftPVPAdapter(getContext(), giftViews);
        giftsAdapter1 = new GiftPVPAdapter(getContext(), giftViews1);
        vpPanelGifts.setAdapter(giftsAdapter);
        vp_panel_gifts1.setAdapter(giftsAdapter1);

    }

    /**
     * Shows the pager and indicator for tab 1 or 2, or the backpack block for tab 3, and hides the
     * rest; any other index leaves visibility unchanged. Each tab whose number matches index gets
     * setSelected(false) and the other two get true.
     */
    public void showPanel(int index) {
        tv_panel_tab1.setSelected(index != 1);
        tv_panel_tab2.setSelected(index != 2);
        tv_panel_tab3.setSelected(index != 3);

        if (index == 1) {
            vpPanelGifts.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            vp_panel_gifts1.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
            llPanelPackage.setVisibility(View.GONE);
            rl_package_indicator.setVisibility(View.GONE);
        } else if(index == 2) {
            vpPanelGifts.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            vp_panel_gifts1.setVisibility(View.VISIBLE);
            indicator2.setVisibility(View.VISIBLE);
            llPanelPackage.setVisibility(View.GONE);
            rl_package_indicator.setVisibility(View.GONE);
        }else if(index == 3){
            vpPanelGifts.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            vp_panel_gifts1.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
            llPanelPackage.setVisibility(View.VISIBLE);
            rl_package_indicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns a gift list into ViewPager pages, one inflated grid per group of ten from
     * convertGiftsList; null or empty input gives an empty list, never null. Each page's adapter
     * shares the click logic below, which updates GiftSendManager.
     */
    private List<View> getViewPagerItems(List<GiftBean> gifts) {

        List<View> views;

        if (gifts != null && gifts.size() > 0) {
            views = new ArrayList<>();
            List<List<GiftBean>> items = convertGiftsList(gifts);

            for (List<GiftBean> item : items) {
                // 每个页面view
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift_panel, null);
                RecyclerView rv_item_gift_panel = view.findViewById(R.id.rv_item_gift_panel);
                // Five columns with ten gifts per page gives at most two rows per page.
                rv_item_gift_panel.setLayoutManager(new GridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false));

                final GiftAdapter adapter = new GiftAdapter(mContext, item);
                adapter.setOnItemClickListener(new GiftAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(GiftAdapter adapter, View view, int position, GiftBean giftBean) {

                        // The tip appears only when the clicked position differs from the last
                        // one; positions are counted within each page, so the same cell on another
                        // page counts as a repeat.
                        if (itemSelPosition != position) {
                            showGiftTipDialog(view,giftBean);
                        }
                        itemSelPosition = position;
                        GiftSendManager giftSendManager = GiftSendManager.ins();
                        // Clicking the gift that is already selected (same gid and same gift or
                        // package type) sends it at the current picker count instead of selecting
                        // again.
                        if (giftSendManager.getGid() == giftBean.getGid() && giftSendManager.getGiftType() == giftBean.getGiftOrPackage()) {
                            sendGift();

                        } else {
                            // A new selection ends any running combo, clears GiftSendManager and
                            // stores the new gift's id, type, price, play type and stock, with the
                            // count reset to 1 both in the manager and on the picker text.
                            showCombo(false);
                            giftSendManager.reset();
                            giftSendManager.setGid(giftBean.getGid());
                            giftSendManager.setGiftType(giftBean.getGiftOrPackage());
                            giftSendManager.setMoney(giftBean.getGoldCoin());
                            giftSendManager.setgType(giftBean.getPlayType());
                            giftSendManager.setMaxCount(giftBean.getGiftCount());
                            giftSendManager.setCount(1);
                            tvPanelPicker.setText("1");
                            // All three pager adapters are told, because the previous selection
                            // may sit on a different tab than the new one.
                            if (giftsAdapter != null) {
                                giftsAdapter.notifyItemClick();
                            }
                            if (giftsAdapter1 != null) {
                                giftsAdapter1.notifyItemClick();
                            }
                            if (packageAdapter != null) {
                                packageAdapter.notifyItemClick();
                            }
                        }
                    }
                });
                rv_item_gift_panel.setAdapter(adapter);
                // The page keeps its GiftAdapter as its tag, so the adapter can be reached from
                // the page view.
                view.setTag(adapter);
                views.add(view);
            }
        }else{
            views = new ArrayList<>();
        }

        return views;
    }


    /**
     * Fills the tip with the gift's cover, name, optional description and two numeric stats, shows
     * it, and then moves its window above the anchor view v. Each call restarts the 3500 ms
     * auto-dismiss timer.
     */
    public void showGiftTipDialog(View v, GiftBean giftBean) {

        LogUtils.e("giftBean "+giftBean.toString());
        if (giftTipDialog == null) {
            giftTipDialog = new Dialog(mContext, R.style.dialog);
            dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_gifttip, null);
            giftTipDialog.setContentView(dialogView);
            dialogW = DensityUtils.dp2px(mContext, 180);
            dialogH = DensityUtils.dp2px(mContext, 80);
        }

        ImageView ivGift = dialogView.findViewById(R.id.iv_gift);
        TextView tvGiftName= dialogView.findViewById(R.id.tv_giftname);
        TextView tvGiftDes = dialogView.findViewById(R.id.tv_gift_des);
        TextView tvGiftXL = dialogView.findViewById(R.id.tv_giftxl);
        TextView tvGiftXZ = dialogView.findViewById(R.id.tv_giftxz);
        GlideUtils.loadImage(mContext,giftBean.getCover(),true,ivGift);
        tvGiftName.setText(giftBean.getGname());
        // Both branches give the same 80 dp height, so the description only changes which text
        // view is visible.
        if(StringUtils.isEmpty(giftBean.getDescript()) ){
            tvGiftDes.setVisibility(View.GONE);
            dialogH = DensityUtils.dp2px(mContext, 80);
        }else{
            tvGiftDes.setVisibility(View.VISIBLE);
            tvGiftDes.setText(giftBean.getDescript());
            dialogH = DensityUtils.dp2px(mContext, 80);
        }
        tvGiftXL.setText(giftBean.getXl()+"星力");
        tvGiftXZ.setText(giftBean.getXz()+"星值");

        giftTipDialog.show();

        int[] arrayOfInt = new int[2];
        v.getLocationOnScreen(arrayOfInt);

        int x = arrayOfInt[0];
        int y = arrayOfInt[1];
        // Centres the tip over v, then clamps it to a 10 px margin. Example: v at x=300 with width
        // 100 and dialogW 540 px gives 300 + 50 - 270 = 80; if v were at x=10 the result goes
        // negative and becomes 10.
        x = x + v.getWidth()/2 - dialogW / 2;
        int offXY = 10;
        if (x < 0) {
            x = offXY;
        }
        // Mirror clamp on the right: with a 1080 px screen and dialogW 540, any x above 540 is
        // pulled back to 1080 - 540 - 10 = 530.
        if (x + dialogW > ScreenUtils.getScreenWidth()) {
            x = ScreenUtils.getScreenWidth() - dialogW - offXY;
        }

        Window dialogWindow = giftTipDialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.width = dialogW;
        lp.height = dialogH;
        lp.x = x;
        // Places the tip's bottom edge 10 px above the top of v, measured from the screen top
        // because gravity is TOP|LEFT.
        lp.y = y - dialogH - offXY;
        dialogWindow.setAttributes(lp);

        //清除当前Handler消息队列
        if (dialogRemoveHandler != null) {
            // Drops the pending dismiss from an earlier tip so it cannot close this new one early.
            dialogRemoveHandler.removeMessages(1);
            dialogRemoveHandler = null;
        }
        // Handler bound to the calling thread's Looper; message 1 closes the tip only if it is
        // still showing, and every message is reported as handled.
        dialogRemoveHandler = new android.os.Handler(new android.os.Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (giftTipDialog.isShowing()) {
                        giftTipDialog.dismiss();
                    }
                }
                return true;
            }
        });
        dialogRemoveHandler.sendEmptyMessageDelayed(1, 3500);
    }



    /**
     * Splits gifts into consecutive pages of ten using subList views of the original list, so the
     * pages follow later changes to it.
     */
    private List<List<GiftBean>> convertGiftsList(List<GiftBean> gifts) {
        List<List<GiftBean>> list = new ArrayList<>();
        if (gifts != null) {
            int size;
            // Page count rounds up: 20 gifts give 2 pages, 23 give 3.
            if (gifts.size() % 10 == 0) {
                size = gifts.size() / 10;
            } else {
                size = gifts.size() / 10 + 1;
            }

            for (int i = 0; i < size; i++) {
                // Full pages take ten items; the last page takes the remainder. With 23 gifts, i =
                // 2 gives subList(20, 23), and with exactly 20, i = 1 gives subList(10, 20).
                if ((i + 1) * 10 < gifts.size()) {
                    list.add(gifts.subList(i * 10, (i + 1) * 10));
                } else {
                    list.add(gifts.subList(i * 10, gifts.size()));
                }
            }
        }
        LogUtils.e("convertGiftsList gifts.size() : " + gifts.size() + " ;  list.size() : " + list.size());
        return list;
    }

    /**
     * Merges a gid-to-count map into the backpack. Gifts already held get the counts added, and
     * new gids are loaded by id and appended as package gifts with the given count; ids with no
     * record are skipped. The caller's map is changed, because merged keys are removed from it.
     */
    public void addPackages(Map<Integer, Integer> list) {

        if (list == null || list.size() == 0) return;
        List<Integer> exists = new ArrayList<>();
        // Scans from the end and stops at the first match, so only one entry per gid is topped up.
        // Example: held gid 5 with 3, map {5: 2} gives 5.
        for (Integer key : list.keySet()) {
            for (int i = packageGifts.size() - 1; i >= 0; i--) {
                if (packageGifts.get(i).getGid() == key) {
                    GiftBean bean = packageGifts.get(i);
                    int num = packageGifts.get(i).getGiftCount();
                    bean.setGiftCount((list.get(key) + num));
                    exists.add(key);
                    break;
                }
            }
        }

        // Removed after the scan, not during it, because the keySet loop above cannot tolerate
        // removal.
        for (Integer key : exists) {
            list.remove(key);
        }
        Iterator<Integer> iterator = list.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            // Looks the gift up by its gid as a Long id; giftCount and the package flag are then
            // set on the loaded bean.
            GiftBean giftBean = GiftBean.findById(GiftBean.class, Long.valueOf(key.intValue()));
            if (giftBean != null) {
                giftBean.setGiftCount(list.get(key));
                giftBean.setPackageGift(1);
                packageGifts.add(giftBean);
            }
        }
        // Passes packageGifts itself, which setPackages treats as unchanged, then rebuilds the
        // pages.
        setPackages(packageGifts);
    }

    /**
     * Copies list into packageGifts unless equal, then rebuilds the backpack pages, indicator,
     * adapter, empty state and page listener from scratch on every call.
     */
    public void setPackages(List<GiftBean> list) {

        // Skipping the copy when the lists are equal matters when list is packageGifts itself:
        // clear() would empty it before addAll could read it.
        if (!packageGifts.equals(list)) {
            packageGifts.clear();
            packageGifts.addAll(list);
        }
        LogUtils.e("setPackages list : " + list.toString());

        packageViews = getViewPagerItems(packageGifts);
        if (packageViews.size() > 1) {
            indicator1.setCount(packageViews.size());
            indicator1.onItemSelect(0);
            indicator1.setVisibility(View.VISIBLE);
        } else {
            indicator1.setVisibility(View.INVISIBLE);
        }
        LogUtils.e("setPackages views : " + packageViews.size());
        packageAdapter = new GiftPVPAdapter(mContext, packageViews);
        vpPanelPackage.setAdapter(packageAdapter);
        // An empty list hides the pager and shows the empty-text view.
        isPackageEmpty(!(list.size() != 0));

        // Clears listeners first because each call adds a new one; without this, every rebuild
        // would stack another listener on the same pager.
        vpPanelPackage.clearOnPageChangeListeners();
        vpPanelPackage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                if (packageViews.size() > 0) {
                    int p = position % packageViews.size();
                    indicator1.onItemSelect(p);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Switches only between the backpack pager and the empty-text view; the backpack block's own
     * visibility is controlled by showPanel.
     */
    public void isPackageEmpty(boolean isEmpty) {
        if (isEmpty) {
            vpPanelPackage.setVisibility(View.GONE);
            tvPanelEmpty.setVisibility(View.VISIBLE);
        } else {
            vpPanelPackage.setVisibility(View.VISIBLE);
            tvPanelEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the currently selected gift at the picker count. It stops with a toast when backpack
     * stock or coin balance is too low, or when a gift with a nonzero play type has not finished
     * downloading its animation frames. Otherwise it starts the combo countdown for play type 0
     * and sends through GiftSendManager.
     */
    public void sendGift() {
        if (rvCountPicker.getVisibility() == View.VISIBLE) {
            rvCountPicker.setVisibility(View.GONE);
        }
        // The picker text is only ever set to digit strings in this class, from the selection
        // reset or the count picker.
        int count = Integer.valueOf(tvPanelPicker.getText().toString());
        GiftSendManager.ins().setCount(count);

        // Gift type 1 is checked against backpack stock, 0 against balance; any other type skips
        // both checks.
        if (GiftSendManager.ins().getGiftType() == 1) {
            if (!GiftSendManager.ins().isPackageGiftCanSend()) {
                ToastUtils.showShort("背包里该礼物数量不足了!");
                return;
            }
        } else if (GiftSendManager.ins().getGiftType() == 0) {
            if (!GiftSendManager.ins().isGiftCanSend()) {
                ToastUtils.showShort("余额不足，请充值!");
                return;
            }
        }
        // Play types other than 0 need downloaded frame images; the presence of the last frame,
        // b_<bimgs>.png in the gift's folder, is taken to mean the whole set is ready.
        if (GiftSendManager.ins().getgType() != 0) {
            GiftBean giftBean = GiftBean.findById(GiftBean.class, Long.valueOf(GiftSendManager.ins().getGid()));
            String filePath = Constant.DEFAULT_DOWNLOAD_DIR + "gifts/" + giftBean.getGid() + "/";
            int maxIndex = giftBean.getBimgs();
            File bigGiftLastFile = new File(filePath + "b_" + maxIndex + ".png");
            if (!bigGiftLastFile.exists()) {
                ToastUtils.showShort("礼物正在下载中,请稍后再试..");
                return;
            }
        }

        // Only play type 0 enters combo mode; other gifts keep the normal send button.
        if (GiftSendManager.ins().getgType() == 0) {
            showCombo(true);
        }


        // The success callback gets the sent gid, whether it came from the backpack, and the
        // amount left, which is used as the new stock count.
        GiftSendManager.ins().sendGift(TAG, GiftSendManager.ins().getGid(), new GiftSendManager.SendGiftRequestListener() {
            @Override
            public void success(int gid, boolean isPackage, int rest) {

                Log.e("GiftSendManager", "rest:" + rest + "isPackage:" + isPackage);
                showRestMoney();
                if (isPackage) {
                    // Iterates over a copy, while removals and updates go to packageGifts.
                    List<GiftBean> temp = new ArrayList<>();
                    temp.addAll(packageGifts);
                    for (int i = 0; i < temp.size(); i++) {
                        GiftBean giftBean = temp.get(i);
                        if (giftBean.getGid() == gid) {
                            // Stock of zero removes the gift and rebuilds the whole backpack;
                            // otherwise only the count changes and the adapter is refreshed.
                            if (rest == 0) {
                                packageGifts.remove(i);
                                setPackages(packageGifts);
                            } else {
                                packageGifts.get(i).setGiftCount(rest);
                                // Keeps the send limit in step with the new stock only if that
                                // gift is still the current selection.
                                if (gid == GiftSendManager.ins().getGid()) {
                                    GiftSendManager.ins().setMaxCount(rest);
                                }
                                if (packageAdapter != null) {
                                    packageAdapter.notifyItemClick();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the logged-in user's gold coin total as read from UserManager.
     */
    public void showRestMoney() {
        tvPanelMoney.setText("" + UserManager.ins().getLoginUser().getGoldCoin());
    }

    /**
     * true hides the send button and picker and shows the combo button with a fresh countdown;
     * false restores the normal controls and leaves the countdown running.
     */
    public void showCombo(boolean isCombo) {
        if (isCombo) {
            llPanelSend.setVisibility(View.INVISIBLE);
            tvPanelPicker.setVisibility(View.INVISIBLE);
            llGiftCombo.setVisibility(View.VISIBLE);
            // Cancels any running countdown first, so each combo tap starts a new three-second
            // window.
            CountDownTask.create1().cancel1();
            CountDownTask.create1().until(tvPanelTime, CountDownTask.elapsedRealtime() + 3000, 100, new CountDownTimers.OnCountDownListener() {
                @Override
                public void onTick(View countdownView, long millisUntilFinished) {

                    // Shows the time left in tenths of a second: 3000 ms shows 30, and 1250 ms
                    // shows 12.
                    tvPanelTime.setText("" + millisUntilFinished / 100);
                }

                @Override
                public void onFinish(View countdownView) {
                    // When the window runs out, the combo count is cleared and the normal send
                    // controls come back.
                    GiftSendManager.ins().setCombo(0);
                    showCombo(false);
                }
            });
        } else {
            llPanelSend.setVisibility(View.VISIBLE);
            tvPanelPicker.setVisibility(View.VISIBLE);
            llGiftCombo.setVisibility(View.GONE);
        }
    }

    /**
     * Two-way switch between the first gift pager and the backpack block; unlike showPanel it
     * leaves the second gift pager and its indicator as they are.
     */
    private void showGiftOrPackage(boolean selected) {
        if (!selected) {
            vpPanelGifts.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            llPanelPackage.setVisibility(View.GONE);
            rl_package_indicator.setVisibility(View.GONE);
        } else {
            vpPanelGifts.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            llPanelPackage.setVisibility(View.VISIBLE);
            rl_package_indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_panel_tab1:
                showPanel(1);
                break;
            case R.id.tv_panel_tab2:
                showPanel(2);
                break;
            case R.id.tv_panel_tab3:
                showPanel(3);
                break;
            // Closing the picker and the panel before opening the recharge screen means the user
            // returns to a closed panel.
            case R.id.tv_panel_balance:
                rvCountPicker.setVisibility(View.GONE);
                dismiss();
                RechargeNewActivity.start(mContext);
                break;
            case R.id.tv_panel_picker:
                // The count picker opens only for play type 0; clicks for other types do nothing.
                // A second click closes an open picker.
                if (GiftSendManager.ins().getgType() == 0) {
                    if (rvCountPicker.getVisibility() == View.VISIBLE) {
                        rvCountPicker.setVisibility(View.GONE);
                        return;
                    }
                    // The picker rows are refreshed from the selected gift's number type each time
                    // it opens.
                    mCountAdapter.updateData(GiftSendManager.ins().getGnumtype());
                    rvCountPicker.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_panel_send:
                rvCountPicker.setVisibility(View.GONE);
                sendGift();
                break;
            // Each combo tap sends the same selection again, which also restarts the countdown
            // through showCombo(true).
            case R.id.ll_gift_combo:
                sendGift();
                break;
            default:
                break;
        }
    }

    /**
     * Prompt to bind a mobile number, with a cancel button and an OK button that opens the binding
     * screen. The TipDialog is created once and then has its texts and buttons set again on each
     * call.
     */
    private void showBindDialog() {
        if (tipDialog == null) {
            tipDialog = new TipDialog(mContext);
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
                BindMobileActivity.start(mContext);
            }
        });
        tipDialog.show();
    }

    @Override
    public void dismiss() {
        // Stops the combo countdown so its finish callback cannot run after the panel closes, then
        // restores the normal send controls.
        CountDownTask.create1().cancel1();
        showCombo(false);
        // The listener hears about the dismissal before the window is actually removed.
        if (onDismissListener != null) {
            onDismissListener.isDismiss(true);
        }
        super.dismiss();
    }

    /**
     * Each opening starts with the picker closed, a fresh balance and the combo count reset to 0.
     */
    @Override
    public void show() {
        rvCountPicker.setVisibility(View.GONE);
        showRestMoney();
        GiftSendManager.ins().setCombo(0);

        if (onDismissListener != null) {
            onDismissListener.isDismiss(false);
        }
        super.show();
    }

    /**
     * Takes the nested OnDismissListener, which is a different type from
     * DialogInterface.OnDismissListener, so this is an overload and Dialog's own dismiss listener
     * is left as it is.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Called with true from dismiss and false from show.
     */
    public interface OnDismissListener {
        void isDismiss(boolean is);
    }

}
