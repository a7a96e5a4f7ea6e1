/*
 * Shows the logged-in user's profile (avatar, gender, nickname, signature, constellation, hobby
 * and ID) and lets the user edit each field. bindView wires every tappable row to onComplete,
 * registers the gallery crop callback and fills the views from UserManager's cached login user
 * through refresh. Avatar, gender and constellation edits change the view at once and then send a
 * request; a success calls UserManager.refreshUserInfo and an error shows a toast. Nickname,
 * signature and hobby open separate editor screens. Each onResume requests the user info again and
 * re-runs refresh on success, and onDestroy clears the shared gallery listener.
 */
package com.brarivo.girlstribe.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.callback.UploadCallBack;
import com.brarivo.girlstribe.helper.SelectSexPop;
import com.brarivo.girlstribe.helper.SimpleRxGalleryFinal;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.Topic;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.utils.BitmapLoader;
import com.brarivo.girlstribe.utils.GlideUtils;
import com.brarivo.girlstribe.utils.ImgUploadUtil;
import com.brarivo.girlstribe.utils.StringUtil;
import com.brarivo.girlstribe.utils.Utils;
import com.brarivo.girlstribe.widget.RippleView;
import com.yalantis.ucrop.model.AspectRatio;

import org.json.JSONObject;

/**
 * Each RippleView row registers this activity as its listener, so all taps arrive in onComplete
 * and are told apart by view id.
 */
public class UserInfoDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    /**
     * The ripple_ and txt_ fields are tappable RippleView rows, while the matching tv_ and iv_
     * fields show the current values.
     */
    private RippleView ripple_back;
    private RippleView ripple_avatar;
    private RippleView ripple_gender;
    private RippleView txt_nicheng;
    private RippleView txt_qianming;
    private RippleView txt_xingzuo;
    private RippleView txt_aihao;


    private ImageView iv_avatar;
    private ImageView iv_gender;

    private TextView tv_nicheng;
    private TextView tv_qianming;
    private TextView tv_xingzuo;
    private TextView tv_aihao;
    private TextView tv_id;
    private SelectSexPop showPop;
    /**
     * Sex code of the user: 1 picks the male icon and 2 the female one. Any other value, including
     * the starting 0, leaves the icon untouched. It also seeds the selection in SelectSexPop.
     */
    private int gender = 0;
    private TipDialog tipDialog;
    /**
     * URL returned by the most recent successful avatar upload, which is also the value sent to
     * the server.
     */
    private String avatar;

    /**
     * Nickname display limits used by refresh: a nickname over MAX_NAME_BYTE total bytes is cut
     * with getSubStringByCNlength to MAX_NAME.
     */
    private final int MAX_NAME = 16;
    private final int MAX_NAME_BYTE = 32;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserInfoDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_user_info_detail;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ripple_back = (RippleView) findViewById(R.id.ripple_back);
        ripple_avatar = (RippleView) findViewById(R.id.ripple_avatar);
        ripple_gender = (RippleView) findViewById(R.id.ripple_gender);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        txt_nicheng = (RippleView) findViewById(R.id.txt_nicheng);
        txt_qianming = (RippleView) findViewById(R.id.txt_qianming);
        txt_xingzuo = (RippleView) findViewById(R.id.txt_xingzuo);
        txt_aihao = (RippleView) findViewById(R.id.txt_aihao);
        tv_id = (TextView) findViewById(R.id.tv_id);
        // These four value views are looked up under mRootView rather than through the activity's
        // findViewById.
        tv_nicheng = (TextView) mRootView.findViewById(R.id.tv_nicheng);
        tv_qianming = (TextView) mRootView.findViewById(R.id.tv_qianming);
        tv_xingzuo = (TextView) mRootView.findViewById(R.id.tv_xingzuo);
        tv_aihao = (TextView) mRootView.findViewById(R.id.tv_aihao);
        ripple_back.setOnRippleCompleteListener(this);
        ripple_avatar.setOnRippleCompleteListener(this);
        ripple_gender.setOnRippleCompleteListener(this);
        txt_nicheng.setOnRippleCompleteListener(this);
        txt_qianming.setOnRippleCompleteListener(this);
        txt_xingzuo.setOnRippleCompleteListener(this);
        txt_aihao.setOnRippleCompleteListener(this);

        // RxGalleryListener is a shared singleton. This listener receives the cropped image of a
        // gallery pick and uploads it by passing t.toString() as a file path. onDestroy sets it
        // back to null so the singleton stops holding this activity.
        RxGalleryListener.getInstance().setRadioImageCheckedListener(new IRadioImageCheckedListener() {
            @Override
            public void cropAfter(Object t) {
                showSelectImage(t.toString());
            }

            @Override
            public boolean isActivityFinish() {
                return true;
            }
        });

        // Fills the views from the cached user before the server reload started in onResume
        // returns.
        refresh();
    }

    /**
     * Copies the cached login user into the views and does nothing when no one is logged in. For
     * example, a nickname whose getTotalBytes gives 40 (over 32) is shown as its 16-length prefix,
     * while one giving 20 is shown whole. An empty nickname leaves tv_nicheng as it was.
     */
    private void refresh() {
        if (UserManager.ins().isLogin()) {
            GlideUtils.loadRingCircleImage(this, UserManager.ins().loginUser.getAvatar(), R.mipmap.ic_avatar_default, iv_avatar);
            if (!TextUtils.isEmpty(UserManager.ins().getLoginUser().getNickname())) {
                String nameSub = StringUtil.getSubStringByCNlength(UserManager.ins().getLoginUser().getNickname(), MAX_NAME);
                if (StringUtil.getTotalBytes(UserManager.ins().getLoginUser().getNickname()) > MAX_NAME_BYTE) {
                    tv_nicheng.setText(nameSub);
                } else {
                    tv_nicheng.setText(UserManager.ins().getLoginUser().getNickname());
                }
            }

            // Stored so that the sex popup opens with the current value selected.
            gender = UserManager.ins().loginUser.getSex();
            if (UserManager.ins().loginUser.getSex() == 1) {
                iv_gender.setImageResource(R.mipmap.ic_gender_male_nor);
            } else if (gender == 2) {
                iv_gender.setImageResource(R.mipmap.ic_gender_female_sel);
            }

            tv_qianming.setText(UserManager.ins().loginUser.getSignature());
            tv_aihao.setText(UserManager.ins().loginUser.getHobby());
            tv_xingzuo.setText(UserManager.ins().loginUser.getConstellation());
            tv_id.setText(UserManager.ins().loginUser.getUid());
        }
    }

    @Override
    protected void onDestroy() {
        RxGalleryListener.getInstance().setRadioImageCheckedListener(null);
        super.onDestroy();
    }

    @Override
    public void onComplete(RippleView v) {
        // Before a popup, picker or editor opens, the keyboard is hidden with the tapped view's
        // window token. For the avatar row the dialog is shown first and the keyboard hidden
        // afterwards.
        switch (v.getId()) {
            case R.id.ripple_back:
                finish();
                break;
            case R.id.ripple_avatar:
                showSelectDialog();
                hideSoftWindow(v);
                break;
            case R.id.ripple_gender:
                hideSoftWindow(v);
                showSelectSexPop();
                break;
            case R.id.txt_nicheng:
                hideSoftWindow(v);
                // No result is read back here: when the editor closes, this screen's onResume runs
                // again and reloads the user info.
                EditorNameActivity.start(this, UserManager.ins().getLoginUser().getNickname());
                break;
            case R.id.txt_qianming:
                hideSoftWindow(v);
                EditorMarkActivity.start(this, UserManager.ins().getLoginUser().getSignature());
                break;
            case R.id.txt_xingzuo:
                hideSoftWindow(v);
                onConstellationPicker();
                break;
            case R.id.txt_aihao:
                hideSoftWindow(v);
                EditorHobbyActivity.start(this, UserManager.ins().getLoginUser().getHobby());
                break;
            default:
                break;
        }
    }

    //------------------------------图库 和     选择图片---------------------------------------------------------------------------------------------------------------------------

    private void showSelectDialog() {
        // The dialog is created once and reused, but its title and both button handlers are set
        // again on every call.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setPromptTitle("请选择图片");
        tipDialog.setButton1("拍照", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, final TipDialog dialog) {
                dialog.dismiss();
                // Camera path: the photo is taken and cropped through SimpleRxGalleryFinal, and
                // the result comes back in onCropSuccess.
                openCropCamera();
            }
        });
        tipDialog.setButton2("本地", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, final TipDialog dialog) {
                dialog.dismiss();
                singleSelect();
            }
        });
        tipDialog.show();
    }

    private void openCropCamera() {
        // The camera and crop results reach this listener only because onActivityResult forwards
        // every result to SimpleRxGalleryFinal.
        SimpleRxGalleryFinal.get().init(new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {

            @Override
            @NonNull
            public Activity getSimpleActivity() {
                return UserInfoDetailActivity.this;
            }

            @Override
            public void onCropCancel() {
                Toast.makeText(getSimpleActivity(), "裁剪被取消", Toast.LENGTH_SHORT).show();
                LogUtils.e("onCropCancel");
            }

            @Override
            public void onCropSuccess(@Nullable Uri uri) {
                LogUtils.e("onCropSuccess uri : " + uri);
                // The cropped image's URI path is used as the local file to upload.
                showSelectImage(uri.getPath());
            }

            @Override
            public void onCropError(@NonNull String errorMessage) {
                Toast.makeText(getSimpleActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                LogUtils.e("onCropError errorMessage : " + errorMessage);
            }
        })
                .openCamera();
    }

    /**
     * 图片单选
     */
    private void singleSelect() {
        // Gallery path: single image, camera entry hidden, crop with a 1:1 ratio (50 by 50) at
        // option index 0. The cropped file arrives through the cropAfter listener registered in
        // bindView, while this subscriber only logs the pick.
        RxGalleryFinal.with(UserInfoDetailActivity.this)
                .hideCamera().image().radio()
                .cropAspectRatioOptions(0, new AspectRatio("1:1", 50, 50))
                .crop().imageLoader(ImageLoaderType.UNIVERSAL)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {

                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        LogUtils.e("onEvent imageRadioResultEvent : " + imageRadioResultEvent.getResult().toString());
                    }
                })
                .openGallery();
    }

    /**
     * Uploads the chosen image and then saves it as the avatar. The upload name is uid, timestamp
     * and "_avatar" joined by underscores, e.g. uid 1001 gives "1001_<timestamp>_avatar", and the
     * local path travels as the Topic content at position 0. On success the new URL is shown in
     * iv_avatar before the server confirms it.
     */
    private void showSelectImage(String filePath) {
        LogUtils.e("filePath : " + filePath);

        Topic topic = new Topic();
        topic.setName(UserManager.ins().getLoginUser().getUid() + "_" + Utils.timeStamp() + "_avatar");
        topic.setContent(filePath);
        ImgUploadUtil.ins().uploadImg(0, topic, new UploadCallBack() {
            @Override
            public void success(int position, String fileUrl) {
                LogUtils.e("uploadImg fileUrl : " + fileUrl + ",   position : " + position);
                avatar = fileUrl;
                BitmapLoader.ins().loadImage(avatar, R.mipmap.ic_avatar_default, iv_avatar);

                // A second request stores the uploaded URL as the avatar. errCode 0 refreshes the
                // cached user, and any other code shows the server's message.
                Api_User.ins().modifyavatar(TAG, avatar, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("modifyUserInfo result : " + result);
                        if (errCode == 0) {

                            UserManager.ins().refreshUserInfo();
                        } else {
                            ToastUtils.showShort(errMsg);
                        }
                        return false;
                    }
                });

            }

            @Override
            public void fail(int position) {
            }
        });
    }


    /**
     * Flag 0 hides the keyboard for the window that holds the given view.
     */
    private void hideSoftWindow(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A new popup is built on every call with the current gender. The window is dimmed to alpha
     * 0.4 while it is open, and the dismiss listener sets it back to 1.
     */
    private void showSelectSexPop() {

        showPop = new SelectSexPop(this, gender);

        WindowManager.LayoutParams lp = getWindow()
                .getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        showPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        showPop.setSelectSexListener(new SelectSexPop.ISelectSexListener() {
            @Override
            public void onSelect(int type) {
                // The local value and the icon change before the server answers. They are not
                // reverted if modifysex returns an error, though the next onResume reload runs
                // refresh again.
                gender = type;
                if (gender == 1) {
                    iv_gender.setImageResource(R.mipmap.ic_gender_male_nor);
                } else if (gender == 2) {
                    iv_gender.setImageResource(R.mipmap.ic_gender_female_sel);
                }
                Api_User.ins().modifysex(TAG, gender, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("modifyUserInfo result : " + result);
                        if (errCode == 0) {
                            UserManager.ins().refreshUserInfo();
                        } else {
                            ToastUtils.showShort(errMsg);
                        }
                        return false;
                    }
                });
            }
        });
        // Anchored to the bottom edge of the screen's containerall view.
        showPop.showAtLocation((View) findViewById(R.id.containerall), Gravity.BOTTOM, 0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the camera crop callbacks registered in openCropCamera fire.
        SimpleRxGalleryFinal.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, including just after bindView. Only errCode 0
        // triggers refresh, and failures are logged but not shown.
        Api_User.ins().getUserInfoData(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean fromCache) {

                LogUtils.e("getUserInfoData json : " + json);
                if (errCode == 0) {
                    refresh();

                }
                return false;
            }
        });
    }


    /**
     * The wheel lists the twelve constellations and opens on index 7, the eighth entry, whatever
     * the user's saved value is. setCycleDisable(false) lets the wheel wrap around, and the
     * divider uses a 1/8 ratio at alpha 140.
     */
    public void onConstellationPicker() {
        final String[] xingzuo = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
                "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        OptionPicker picker = new OptionPicker(this, xingzuo);
        picker.setCycleDisable(false);
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(30);
        picker.setTopLineColor(0xFF30E7D5);
        picker.setTopLineHeight(1);
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(12);
        picker.setCancelTextColor(0xFF30E7D5);
        picker.setCancelTextSize(18);
        picker.setSubmitTextColor(0xFF30E7D5);
        picker.setSubmitTextSize(18);
        picker.setTextColor(0xFF30E7D5, 0xFF999999);
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setColor(0xFF30E7D5);//线颜色
        config.setAlpha(140);//线透明度
        config.setRatio(1.0f / 8.0f);//线比率
        picker.setDividerConfig(config);
        picker.setBackgroundColor(0xFFE1E1E1);
        picker.setSelectedIndex(7);
        picker.setCanceledOnTouchOutside(true);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The chosen name is shown at once and then sent. errCode 0 refreshes the cached
                // user, and any other code shows a toast while the label keeps the new name.
                tv_xingzuo.setText(item);
                Api_User.ins().modifyConstellation(TAG, item, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("modifyUserInfo result : " + result);
                        if (errCode == 0) {
                            UserManager.ins().refreshUserInfo();
                        } else {
                            ToastUtils.showShort(errMsg);
                        }
                        return false;
                    }
                });
            }
        });
        picker.show();
    }
}
