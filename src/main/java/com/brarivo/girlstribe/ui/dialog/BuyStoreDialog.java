/*
 * Bottom dialog for buying one shop item in one of four package sizes. setData fills the icon,
 * name and four price and amount labels from a GiftBean. It uses count packages of 1, 5, 10 and 30
 * when CarType is "-1" and day packages of 7, 30, 60 and 90 otherwise, then selects the first
 * package. setSelectedItem reads the price and amount back out of those labels, so it depends on
 * setData having run. The buy button asks for confirmation, then buyStore checks the cached
 * balance and calls the chat-prop or car purchase API.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.GiftBean;
import com.brarivo.girlstribe.server.api.Api_UserProp;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.utils.GlideUtils;

import java.math.BigDecimal;

/**
 * Description 商店
 */
public class BuyStoreDialog extends Dialog implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();

    private ImageView iv_store_icon;//图标
    private TextView tv_store_name;//名称
    private LinearLayout ll_item_1;
    private RelativeLayout rl_item_2;
    private RelativeLayout rl_item_3;
    private RelativeLayout rl_item_4;
    private TextView tv_price_1;//总价
    private TextView tv_price_2;
    private TextView tv_price_3;
    private TextView tv_price_4;
    private TextView tv_store_count1;//数量或时长
    private TextView tv_store_count2;
    private TextView tv_store_count3;
    private TextView tv_store_count4;

    /**
     * Amount of the selected package, either a count or a number of days, parsed from the chosen
     * amount label; "30天" gives 30.
     */
    private int type;//数量(选中类别)


    private TipDialog tipDialog;
    private Context context;

    private GiftBean giftBean;
    /**
     * Total price of the selected package, parsed from its price label. It is compared with the
     * user's balance in buyStore and shown in the confirm prompt.
     */
    private long price = 0;


    public BuyStoreDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        this.setCanceledOnTouchOutside(true);
        // Full width, wrapped height and bottom gravity are set here, and set again in show().
        this.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getAttributes().y = 0;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setAttributes(getWindow().getAttributes());
        // The owner activity is set only when the context is an Activity.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.context = context;
        setContentView(R.layout.dialog_buy_store);
        iv_store_icon = findViewById(R.id.iv_store_icon);
        tv_store_name = findViewById(R.id.tv_store_name);
        ll_item_1 = findViewById(R.id.ll_item_1);
        ll_item_1.setOnClickListener(this);
        rl_item_2 = findViewById(R.id.rl_item_2);
        rl_item_2.setOnClickListener(this);
        rl_item_3 = findViewById(R.id.rl_item_3);
        rl_item_3.setOnClickListener(this);
        rl_item_4 = findViewById(R.id.rl_item_4);
        rl_item_4.setOnClickListener(this);
        findViewById(R.id.tv_store_buy).setOnClickListener(this);

        tv_price_1 = findViewById(R.id.tv_price_1);
        tv_price_2 = findViewById(R.id.tv_price_2);
        tv_price_3 = findViewById(R.id.tv_price_3);
        tv_price_4 = findViewById(R.id.tv_price_4);

        tv_store_count1 = findViewById(R.id.tv_store_count1);
        tv_store_count2 = findViewById(R.id.tv_store_count2);
        tv_store_count3 = findViewById(R.id.tv_store_count3);
        tv_store_count4 = findViewById(R.id.tv_store_count4);
    }

    public void setData(GiftBean item) {
        giftBean = item;
        // Gids 1, 3, 4 and 5 use bundled icons; any other gid loads its cover image through
        // GlideUtils.
        switch (item.getGid()) {
            case 1://普通消息礼物
                iv_store_icon.setImageResource(R.mipmap.dm_putong);
                break;

            case 3://小喇叭消息礼物
                iv_store_icon.setImageResource(R.mipmap.dm_laba);
                break;

            case 4://炫彩消息礼物
                iv_store_icon.setImageResource(R.mipmap.dm_xuancai);
                break;

            case 5://动画消息礼物
                iv_store_icon.setImageResource(R.mipmap.dm_donghua);
                break;

            default:
                GlideUtils.loadImage(context, item.getCover(), true, iv_store_icon);
                break;
        }
        tv_store_name.setText(item.getGname());//名字
        // CarType 为 "-1" 时按个数购买，否则按天数购买
        if (item.getCarType().equals("-1")) {
            // In count mode items 2 to 4 get the common selector background, and in day mode the
            // discount one. The first item keeps its layout background in both modes.
            rl_item_2.setBackgroundResource(R.drawable.bg_store_common_selector);
            rl_item_3.setBackgroundResource(R.drawable.bg_store_common_selector);
            rl_item_4.setBackgroundResource(R.drawable.bg_store_common_selector);

            // Count prices are plain multiples of the unit price: a unit of 10 gives labels 10,
            // 50, 100 and 300. longValue drops any fraction.
            tv_price_1.setText(new BigDecimal(item.getGoldCoin() * 1).longValue() + "");//价格
            tv_price_2.setText(new BigDecimal(item.getGoldCoin() * 5).longValue() + "");
            tv_price_3.setText(new BigDecimal(item.getGoldCoin() * 10).longValue() + "");
            tv_price_4.setText(new BigDecimal(item.getGoldCoin() * 30).longValue() + "");

            tv_store_count1.setText("1个");//数量
            tv_store_count2.setText("5个");
            tv_store_count3.setText("10个");
            tv_store_count4.setText("30个");
        } else {
            rl_item_2.setBackgroundResource(R.drawable.bg_store_discount_selector);
            rl_item_3.setBackgroundResource(R.drawable.bg_store_discount_selector);
            rl_item_4.setBackgroundResource(R.drawable.bg_store_discount_selector);

            // Day prices use the fixed multipliers 7, 27, 48 and 63 for 7, 30, 60 and 90 days, so
            // a unit of 10 gives 70, 270, 480 and 630.
            tv_price_1.setText(new BigDecimal(item.getGoldCoin() * 7).longValue() + "");
            tv_price_2.setText(new BigDecimal(item.getGoldCoin()).multiply(new BigDecimal(27)).longValue() + "");
            tv_price_3.setText(new BigDecimal(item.getGoldCoin()).multiply(new BigDecimal(48)).longValue() + "");
            tv_price_4.setText(new BigDecimal(item.getGoldCoin()).multiply(new BigDecimal(63)).longValue() + "");

            tv_store_count1.setText("7天");//时长
            tv_store_count2.setText("30天");
            tv_store_count3.setText("60天");
            tv_store_count4.setText("90天");
        }

        // Selecting the first package makes price and type valid before any tap.
        setSelectedItem(1);
    }

    /**
     * Marks one of the four items selected and clears the rest, which drives their selector
     * backgrounds. It then reloads price and type from that item's labels. A position outside 1 to
     * 4 clears every selection but leaves price and type unchanged.
     */
    public void setSelectedItem(int position) {
        ll_item_1.setSelected(position == 1);
        rl_item_2.setSelected(position == 2);
        rl_item_3.setSelected(position == 3);
        rl_item_4.setSelected(position == 4);

        switch (position) {
            case 1:
                // Each amount label ends in one unit character, so dropping the last character
                // leaves the number: "10个" becomes 10 and "90天" becomes 90. Labels not yet filled
                // by setData would make these parses throw.
                price = Long.valueOf(tv_price_1.getText().toString()).longValue();
                type = Integer.valueOf(
                        tv_store_count1.getText().toString().substring(0, tv_store_count1.getText().toString().length() - 1)
                );
                break;
            case 2:
                price = Long.valueOf(tv_price_2.getText().toString()).longValue();
                type = Integer.valueOf(
                        tv_store_count2.getText().toString().substring(0, tv_store_count2.getText().toString().length() - 1)
                );
                break;
            case 3:
                price = Long.valueOf(tv_price_3.getText().toString()).longValue();
                type = Integer.valueOf(
                        tv_store_count3.getText().toString().substring(0, tv_store_count3.getText().toString().length() - 1)
                );
                break;
            case 4:
                price = Long.valueOf(tv_price_4.getText().toString()).longValue();
                type = Integer.valueOf(
                        tv_store_count4.getText().toString().substring(0, tv_store_count4.getText().toString().length() - 1)
                );
                break;
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_item_1:
                setSelectedItem(1);
                break;
            case R.id.rl_item_2:
                setSelectedItem(2);
                break;
            case R.id.rl_item_3:
                setSelectedItem(3);
                break;
            case R.id.rl_item_4:
                setSelectedItem(4);
                break;
            case R.id.tv_store_buy:
                //购买
                if (tipDialog == null) {
                    tipDialog = new TipDialog(context);
                }
                // The prompt is built from the current price, amount and unit. For example, price
                // 270, type 30 and a day item give "确认花费270星钻购买30天" followed by the item name and
                // "吗？".
                tipDialog.setPromptTitle("确认花费" + price + "星钻购买" + type + (giftBean.getCarType().equals("-1") ? "个" : "天") + giftBean.getGname() + "吗？");
                tipDialog.setButton1(Rt.getString(R.string.action_cancel), (button, dialog) -> {
                    dialog.dismiss();
                });
                // The purchase runs only after the user confirms.
                tipDialog.setButton2(Rt.getString(R.string.action_ok), (button, dialog) -> {
                    dialog.dismiss();
                    buyStore(giftBean);//购买店铺
                });

                tipDialog.show();
                break;
        }
    }

    /**
     * 购买礼物
     */
    private void buyStore(GiftBean giftBean) {
        // The balance check uses the cached login user. A short balance ends here with a toast and
        // no request is sent.
        if (UserManager.ins().getLoginUser().getGoldCoin() < price) {
            ToastUtils.showShort("余额不足，请先充值！");
        } else {
            // The same CarType test as in setData picks the endpoint: "-1" items go to
            // bugChatProp, others to bugCar, both with the amount in type.
            if (giftBean.getCarType().equals("-1")) {
                //聊天礼物
                Api_UserProp.ins().bugChatProp(TAG, giftBean, type, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("bugCar result : " + result);
                        if (errCode == 0) {
                            // User info is refreshed only after a successful purchase; failures
                            // show the server's errMsg instead.
                            UserManager.ins().refreshUserInfo();
                            ToastUtils.showShort("购买成功");
                        } else {
                            ToastUtils.showShort(errMsg);
                        }
                        return false;
                    }
                });

            } else {
                //车店铺
                Api_UserProp.ins().bugCar(TAG, giftBean, type, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("bugCar result : " + result);
                        if (errCode == 0) {
                            UserManager.ins().refreshUserInfo();
                            ToastUtils.showShort("购买成功");
                        } else {
                            ToastUtils.showShort(errMsg);
                        }
                        return false;
                    }
                });
            }
        }
    }


    @Override
    public void show() {
        // Attributes are applied again after super.show(). The decor view's padding is zeroed so
        // the content can span the full width at the bottom.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }
}
