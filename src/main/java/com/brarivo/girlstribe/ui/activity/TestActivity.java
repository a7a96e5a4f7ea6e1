/*
 * Shows a series of styled pop-up dialogs, one per public click handler, each built fresh on every
 * call. Every handler creates a Dialog with a custom style, inflates a layout into it, shows it,
 * then sets the window size and wires up the views inside. The handlers share no state except the
 * two avatar URL fields and the log tag. Because nothing is cached, each click opens a new dialog
 * on top of any already open. Only the selection dialog, the prediction dialog and the two result
 * dialogs attach listeners; the others only display their layout.
 */
package com.brarivo.girlstribe.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.PkData;
import com.brarivo.girlstribe.model.PkDataBean;
import com.brarivo.girlstribe.ui.adapter.PkSelUserAdapter;
import com.brarivo.girlstribe.utils.DensityUtils;
import com.brarivo.girlstribe.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends AppCompatActivity {
    /**
     * Avatar URL reused as the ring-shaped avatar in the request and link dialogs and as four of
     * the entries in the selection grid.
     */
    String headUrl = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1788562038,3472846301&fm=27&gp=0.jpg";
    String headUrl2 = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3197537752,2095789724&fm=27&gp=0.jpg";
    /**
     * Launches this screen from any context with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, TestActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Records the wall-clock time in milliseconds when the screen is created.
        time1=System.currentTimeMillis();


    }

    /**
     * Public handlers here take a single View, the signature Android requires for methods named in
     * a layout's onClick attribute; this one does nothing.
     */
    public void onClick(View view) {

    }

    long time1;
    /**
     * Log tag used when the prediction dialog reports a change to the radio group.
     */
    String TAG="11";
    /**
     * Opens the selection dialog: a three-column grid of avatar entries that shows a toast with
     * the tapped position.
     */
    public void onClick1(View view) {
        //获取dialog
        Dialog dialog = new Dialog(this, R.style.SundayDialogs);
        //获取填充后的布局
        View view1 = LayoutInflater.from(this).inflate(R.layout.pkseluser_dialog, null);


        // Both back-press and a tap outside the window close this dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view1);
        //显示dialog
        dialog.show();

        //设置dialogwindow的布局:获取window 属性
        Window dialogWindow = dialog.getWindow();
        // Size is set after show(), through the live window attributes, and is given in dp values
        // passed through DensityUtils.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.dp2px(this, 280.0f);
        lp.height = DensityUtils.dp2px(this, 530.0f);
        dialogWindow.setAttributes(lp);

        RecyclerView rv = view1.findViewById(R.id.rv);
        // The grid's own size does not depend on how many items the adapter holds, which lets
        // RecyclerView skip a full relayout when the data changes.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new GridLayoutManager(this,3));
        // The adapter starts with an empty list and gets its real data later through setNewData,
        // so the grid is attached before any items exist.
        PkSelUserAdapter adapter1 = new PkSelUserAdapter(R.layout.pkseluser_dialog_recycle_title, R.layout.pkseluser_dialog_recycle_content, new ArrayList<PkDataBean>());
        rv.setAdapter(adapter1);

        // Thirteen entries are built, four of them from headUrl; if each entry fills one cell of
        // the three-column grid, that makes five rows, the last holding a single entry.
        List<PkDataBean> list = new ArrayList<>();
        list.add(new PkDataBean(new PkData("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3197537752,2095789724&fm=27&gp=0.jpg")));
        list.add(new PkDataBean(new PkData("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3859421672,511986628&fm=200&gp=0.jpg")));
        list.add(new PkDataBean(new PkData(headUrl)));
        list.add(new PkDataBean(new PkData("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=3969814012,482639741&fm=27&gp=0.jpg")));
        list.add(new PkDataBean(new PkData("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3197537752,2095789724&fm=27&gp=0.jpg")));
        list.add(new PkDataBean(new PkData("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3859421672,511986628&fm=200&gp=0.jpg")));
        list.add(new PkDataBean(new PkData(headUrl)));
        list.add(new PkDataBean(new PkData("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3197537752,2095789724&fm=27&gp=0.jpg")));
        list.add(new PkDataBean(new PkData("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3859421672,511986628&fm=200&gp=0.jpg")));
        list.add(new PkDataBean(new PkData(headUrl)));
        list.add(new PkDataBean(new PkData("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3197537752,2095789724&fm=27&gp=0.jpg")));
        list.add(new PkDataBean(new PkData("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=3859421672,511986628&fm=200&gp=0.jpg")));
        list.add(new PkDataBean(new PkData(headUrl)));

        adapter1.setNewData(list);

        // BaseQuickAdapter calls this only for child views that the adapter has registered for
        // clicks, not for taps on the whole cell.
        adapter1.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PkData pkData = (PkData) adapter.getItem(position);

                // The position is zero-based, so tapping the third entry shows "位置:2".
                ToastUtils.showShort("位置:"+position);

            }
        });


    }

    /**
     * Opens the request dialog, fixed size, with one avatar loaded from headUrl.
     */
    public void onClick2(View view) {
        //Pk请求
        Dialog dialog = new Dialog(this, R.style.SundayDialogs);
        //获取填充后的布局
        View view1 = LayoutInflater.from(this).inflate(R.layout.pkrequest_dialog, null);


        dialog.setContentView(view1);
        //显示dialog
        dialog.show();

        //设置dialogwindow的布局:获取window 属性
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.dp2px(this, 300.0f);
        lp.height = DensityUtils.dp2px(this, 260.0f);
        dialogWindow.setAttributes(lp);

        //拿到view
        ImageView ivLive=view1.findViewById(R.id.iv_live);
        // Loads headUrl into the view as a ringed circle, with the default avatar resource as the
        // fallback image.
        GlideUtils.loadRingCircleImage(this,headUrl, R.mipmap.ic_avatar_default,ivLive);
    }

    /**
     * Opens the link dialog; it has the same size as the request dialog but shows two avatars,
     * both from headUrl.
     */
    public void onClick3(View view) {
        //Pk连接
        Dialog dialog = new Dialog(this, R.style.SundayDialogs);
        //获取填充后的布局
        View view1 = LayoutInflater.from(this).inflate(R.layout.pklink_dialog, null);


        dialog.setContentView(view1);
        //显示dialog
        dialog.show();

        //设置dialogwindow的布局:获取window 属性
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.dp2px(this, 300.0f);
        lp.height = DensityUtils.dp2px(this, 260.0f);
        dialogWindow.setAttributes(lp);

        //拿到view
        ImageView ivLive=view1.findViewById(R.id.iv_live);
        GlideUtils.loadRingCircleImage(this,headUrl, R.mipmap.ic_avatar_default,ivLive);
        ImageView ivLive2=view1.findViewById(R.id.iv_live2);
        GlideUtils.loadRingCircleImage(this,headUrl, R.mipmap.ic_avatar_default,ivLive2);
    }

    /**
     * Opens the small message-tip dialog; nothing inside it is wired up, so it shows only what its
     * layout defines.
     */
    public void onClick4(View view) {
        //Pk匹配,弹窗提示框
        Dialog dialog = new Dialog(this, R.style.SundayDialogs);
        //获取填充后的布局
        View view1 = LayoutInflater.from(this).inflate(R.layout.pkmsgtip_dialog, null);


        dialog.setContentView(view1);
        //显示dialog
        dialog.show();

        //设置dialogwindow的布局:获取window 属性
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.dp2px(this, 200.0f);
        lp.height = DensityUtils.dp2px(this, 160.0f);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Opens the butie dialog at a fixed size with no listeners attached.
     */
    public void onClick6(View view) {
        Dialog dialog = new Dialog(this, R.style.SundayDialogs);
        //获取填充后的布局
        View view1 = LayoutInflater.from(this).inflate(R.layout.butie_dialog, null);


        dialog.setContentView(view1);
        //显示dialog
        dialog.show();

        //设置dialogwindow的布局:获取window 属性
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.dp2px(this, 230.0f);
        lp.height = DensityUtils.dp2px(this, 320.0f);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Opens the prediction dialog as a bottom panel, using a different dialog style from the
     * centered dialogs above.
     */
    public void onClick5(View view) {
        //预言，弹框
        Dialog dialog = new Dialog(this, R.style.SundayDialogsWithoutToBlack);
        //获取填充后的布局
        View view1 = LayoutInflater.from(this).inflate(R.layout.yuyan_dialog, null);
        dialog.setContentView(view1);
        //显示dialog
        dialog.show();


        //设置dialogwindow的布局:获取window 属性
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with a custom window animation makes the panel slide in from the lower
        // edge instead of appearing in the center.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width follows the full screen width in pixels, while height stays a fixed dp value.
        lp.width = ScreenUtils.getScreenWidth();

        lp.height = DensityUtils.dp2px(this, 420.0f);
        dialogWindow.setAttributes(lp);

        RadioGroup rgAnchor = view1.findViewById(R.id.rg_anchor);
        rgAnchor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each time the group's checked button changes, its view id is logged at error
                // level under tag "11".
                Log.e(TAG, "onCheckedChanged: "+checkedId );

            }
        });
        //主播姓名
        RadioButton rbFirstAnchor = view1.findViewById(R.id.rb_firstanchor);
        RadioButton rbSecondAnchor = view1.findViewById(R.id.rb_secondanchor);
        TextView tvFirst = view1.findViewById(R.id.tv_anchorname_first);
        TextView tvSecond = view1.findViewById(R.id.tv_anchorname_second);
        // The initial check state is set before the listeners below are attached, so no listener
        // runs for it and the two name labels keep their layout-defined selected state until the
        // user picks an anchor.
        rbFirstAnchor.setChecked(true);
        rbSecondAnchor.setChecked(false);

        // The two radio buttons are kept mutually exclusive by hand
        rbFirstAnchor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the change to checked does work. Checking the second button unchecks the
                // first, whose listener then runs with false and returns without effect, so the
                // exchange stops after one step.
                if(isChecked){
                    rbSecondAnchor.setChecked(false);
                    // Focusable and selected are moved to the chosen anchor's name label, so a
                    // selector on the label can restyle it to match the checked button.
                    tvFirst.setFocusable(true);
                    tvSecond.setFocusable(false);

                    tvFirst.setSelected(true);
                    tvSecond.setSelected(false);
                }
            }
        });
        rbSecondAnchor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    rbFirstAnchor.setChecked(false);
                    tvFirst.setFocusable(false);
                    tvSecond.setFocusable(true);

                    tvFirst.setSelected(false);
                    tvSecond.setSelected(true);
                }
            }
        });
    }

    /**
     * Opens the prediction-result dialog in its success form, leaving the image, text and button
     * as the layout defines them.
     */
    public void onClick8(View view) {
        //预言结果弹框
        Dialog dialog = new Dialog(this, R.style.SundayDialogsWithoutToBlack);
        //获取填充后的布局
        View view1 = LayoutInflater.from(this).inflate(R.layout.yuyanresult_dialog, null);
        dialog.setContentView(view1);
        //显示dialog
        dialog.show();


        //设置dialogwindow的布局:获取window 属性
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.dp2px(this, 200.0f);

        lp.height = DensityUtils.dp2px(this, 230.0f);
        dialogWindow.setAttributes(lp);

        ImageView ivYuyanresult = view1.findViewById(R.id.iv_yuyanresult);
        TextView tvYuyanresult = view1.findViewById(R.id.tv_yuyanresult);
        TextView tvYuyanget = view1.findViewById(R.id.tv_yuyanget);
        LinearLayout llYuyanget = view1.findViewById(R.id.ll_yuyanget);
        TextView btnYuyanresult = view1.findViewById(R.id.btn_yuyanresult);



        // The dialog local is captured by the anonymous listener, so the button closes this
        // particular dialog.
        btnYuyanresult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Opens the same result layout as the success form, then overrides the image, message, button
     * label and button color to show the failure form.
     */
    public void onClick9(View view) {
        //预言结果弹框,失败--
        Dialog dialog = new Dialog(this, R.style.SundayDialogsWithoutToBlack);
        //获取填充后的布局
        View view1 = LayoutInflater.from(this).inflate(R.layout.yuyanresult_dialog, null);

        dialog.setContentView(view1);
        //显示dialog
        dialog.show();


        //设置dialogwindow的布局:获取window 属性
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.dp2px(this, 200.0f);

        // 20 dp shorter than the success form, which keeps the reward row visible while this form
        // hides it.
        lp.height = DensityUtils.dp2px(this, 210.0f);
        dialogWindow.setAttributes(lp);

        ImageView ivYuyanresult = view1.findViewById(R.id.iv_yuyanresult);
        TextView tvYuyanresult = view1.findViewById(R.id.tv_yuyanresult);
        TextView tvYuyanget = view1.findViewById(R.id.tv_yuyanget);
        LinearLayout llYuyanget = view1.findViewById(R.id.ll_yuyanget);
        TextView btnYuyanresult = view1.findViewById(R.id.btn_yuyanresult);

        ivYuyanresult.setImageResource(R.mipmap.yuyanfail_ic);//预言失败
        tvYuyanresult.setText("刚刚您的预言失败\n不要灰心！");//预言失败

        // GONE rather than INVISIBLE, so the hidden reward row takes up no space in the layout.
        llYuyanget.setVisibility(View.GONE);//预言失败:隐藏
        btnYuyanresult.setText("我知道了");//预言失败
        // The button color is set by parsing a hex string at runtime instead of using a color
        // resource.
        btnYuyanresult.setTextColor(Color.parseColor("#020C18"));

        btnYuyanresult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }
}
