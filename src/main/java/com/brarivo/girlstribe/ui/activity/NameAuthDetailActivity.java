/*
 * Collects a real name, an 18-character ID number and three ID-card photos (front, back, held in
 * hand), uploads each photo as soon as it is chosen, and then submits everything to the user-auth
 * API. Tapping a photo slot offers camera or gallery, and both paths crop the image and end in
 * showSelectImage, which previews it, resets that slot's flags and starts its upload. Upload
 * callbacks store the returned URL and set per-slot ok or error flags, which the commit handler
 * reads. If commit is tapped before all uploads finish, a loading dialog shows progress, and the
 * last successful upload triggers commit again by itself. After a successful submission the
 * activity returns result code 258 to its caller.
 */
package com.brarivo.girlstribe.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.dialog.LoadingDialog;
import com.dorbedor.baselibrary.widget.spring.AcFunHeader;
import com.dorbedor.baselibrary.widget.spring.SpringView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.callback.UploadCallBack;
import com.brarivo.girlstribe.helper.SimpleRxGalleryFinal;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.Topic;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.utils.ImgUploadUtil;
import com.brarivo.girlstribe.utils.SmoothSwitchScreenUtil;
import com.brarivo.girlstribe.widget.RippleView;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.FileInputStream;

/**
 * Both listener interfaces route here: the back ripple only finishes the activity, while plain
 * clicks cover the commit button and the three photo slots.
 */
public class NameAuthDetailActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {

    private SpringView spring_view;

    private EditText et_auth_name;
    private EditText et_auth_identity;

    private TextView tv_auth_commit;
    /*
    选择正面 反面 手持 图片
    * */
    private ImageView iv_auth_identity_positive;
    private ImageView iv_auth_identity_negative;
    private ImageView iv_auth_identity_handler;
    /**
     * identity1 to identity3 hold the URLs returned by the uploads, and these are what userAuth
     * receives, not the local paths.
     */
    private String identity1; //身份证正面
    private String identity2; //身份证反面
    /**
     * Local paths of the chosen front, back and hand-held images; a non-null path only means a
     * photo was picked for that slot, not that its upload has finished.
     */
    String filePath1, filePath2, filePath3;
    private String identity3; //手持
    private String identityId; //身份证号
    private String trueName; //真实姓名

    /**
     * Built anew on each commit tap that finds uploads incomplete; the upload callbacks only
     * update or dismiss it while it is showing.
     */
    LoadingDialog loadingDialog;

    /**
     * Per-slot upload state: IsOk turns true on a successful upload and IsErr on a failed one, and
     * both return to false whenever a new image is chosen for that slot, so a picked slot with
     * both false is still waiting on its upload.
     */
    boolean file1IsOk = false;
    boolean file2IsOk = false;
    boolean file3IsOk = false;
    boolean file1IsErr = false;
    boolean file2IsErr = false;
    boolean file3IsErr = false;

    /**
     * Opens this screen for a result with request code 256; the context must be a BaseActivity,
     * since it is cast to one to call startActivityForResult.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NameAuthDetailActivity.class);
        ((BaseActivity) context).startActivityForResult(intent, 256);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_auth_name_detail;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        RippleView ripple_name_auth_back = (RippleView) findViewById(R.id.ripple_name_auth_back);
        ripple_name_auth_back.setOnRippleCompleteListener(this);

        spring_view = (SpringView) mRootView.findViewById(R.id.spring_view);
        spring_view.setGive(SpringView.Give.NONE);
        AcFunHeader header = new AcFunHeader(this, 0);
        spring_view.setHeader(header);
        spring_view.setFooter(new AcFunHeader(this, 0));

        et_auth_name = (EditText) findViewById(R.id.et_auth_name);
        et_auth_identity = (EditText) findViewById(R.id.et_auth_identity);
        tv_auth_commit = (TextView) findViewById(R.id.tv_auth_commit);
        tv_auth_commit.setOnClickListener(this);

        iv_auth_identity_positive = (ImageView) findViewById(R.id.iv_auth_identity_positive);
        iv_auth_identity_negative = (ImageView) findViewById(R.id.iv_auth_identity_negative);
        iv_auth_identity_handler = (ImageView) findViewById(R.id.iv_auth_identity_handler);
        // All three slots share this class's click handler, which maps each view id to slot 0, 1
        // or 2.
        iv_auth_identity_positive.setOnClickListener(this);
        iv_auth_identity_negative.setOnClickListener(this);
        iv_auth_identity_handler.setOnClickListener(this);
    }

    private TipDialog tipDialog;

    /**
     * exitLogin replaces the shared TipDialog with a fresh one, which this then reuses, so the title
     * and both buttons are set again on every call.
     */
    private void showSelectDialog(final View view, final int position) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setPromptTitle("请选择图片");
        tipDialog.setButton1("拍照", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                openCropCamera(view,position);
            }
        });
        tipDialog.setButton2("本地", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                singleSelect(view,position);
            }
        });
        tipDialog.show();
    }

    /**
     * Takes a photo with the camera and crops it through the shared SimpleRxGalleryFinal helper;
     * this activity forwards its activity results to that helper in onActivityResult.
     */
    private void openCropCamera(final View view, final int position) {
        SimpleRxGalleryFinal.get().init(new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {
            @NonNull
            @Override
            public Activity getSimpleActivity() {
                return NameAuthDetailActivity.this;
            }

            @Override
            public void onCropCancel() {
                Toast.makeText(getSimpleActivity(), "裁剪被取消", Toast.LENGTH_SHORT).show();
                LogUtils.e("onCropCancel");
            }

            @Override
            public void onCropSuccess(@Nullable Uri uri) {
                LogUtils.e("onCropSuccess uri : " + uri);
                // The local path of the cropped file becomes both the preview source and the
                // upload content for this slot.
                showSelectImage(view, position, uri.getPath());
            }

            @Override
            public void onCropError(@NonNull String errorMessage) {
                Toast.makeText(getSimpleActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                LogUtils.e("onCropError errorMessage : " + errorMessage);
            }
        }).openCamera();
    }

    /**
     * Picks a single image from the gallery with the camera entry hidden, and crops it with an
     * aspect ratio option titled 3:2 (x 350, y 550) placed at index 0.
     */
    private void singleSelect(final View view, final int position) {
        RxGalleryFinal
                .with(this)
                .hideCamera()
                .image()
                .radio()
                .cropAspectRatioOptions(0, new AspectRatio("3:2", 350f, 550f))
                .crop()
                .imageLoader(ImageLoaderType.UNIVERSAL)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        // The gallery path uses the cropped file of the picked image.
                        showSelectImage(view, position, imageRadioResultEvent.getResult().getCropPath());
                    }
                })
                .openGallery();
    }

    /**
     * Previews the chosen file in the tapped view, records its path for the slot and uploads it;
     * positions 0 and 1 are front and back, and any other value falls to the hand-held slot.
     */
    private void showSelectImage(final View view, final int position, String filePath) {
        // If the file cannot be opened the exception is ignored and is stays null, while the
        // decode and close steps below still run.
        FileInputStream is = null;
        try {
            is = new FileInputStream(filePath);
        } catch (Exception e) {
        }
        // With inSampleSize 4 each side is cut to a quarter, so a 4000x3000 photo decodes to
        // 1000x750, about 1.5 MB at the two bytes per pixel of RGB_565.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        //inTempStorage 是一个临时数组，用于给图片解码提供数据存储空间
        opts.inTempStorage = new byte[100 * 1024];
        //inPreferredConfig 是设置图片编码信息 此处每个像素用两个字节编码
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        //inPurgeable 是用于使由于存储空间不够时图片能被回收
        opts.inPurgeable = true;
        //inSampleSize 缩放比例
        opts.inSampleSize = 4;
        //inInputShareable 同inPurgeable 配合使用
        opts.inInputShareable = true;
        //解码出缩放后的图片并显示
        Bitmap btp = BitmapFactory.decodeStream(is, null, opts);
        // The stream is closed only after decodeStream has read it, since the decode needs it
        // open.
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        ((ImageView) view).setImageBitmap(btp);

        // Choosing a new image clears both flags for its slot, so an earlier success or failure no
        // longer counts and commit waits for this upload.
        if (position == 0) {
            filePath1 = filePath;
            file1IsOk = false;
            file1IsErr = false;
        } else if (position == 1) {
            filePath2 = filePath;
            file2IsOk = false;
            file2IsErr = false;
        } else {
            filePath3 = filePath;
            file3IsOk = false;
            file3IsErr = false;
        }
        /*
        上传图片
        * */

        Topic topic = new Topic();
        // The upload name joins the logged-in user's uid and the slot, e.g. uid 42 and position 1
        // give "42_auth_card_1"; the content is the local file path to send.
        topic.setName(UserManager.ins().getLoginUser().getUid() + "_auth_card_" + position);
        topic.setContent(filePath);//内容
        // The position handed in here comes back in the callbacks: fail chooses its slot by
        // position, while success chooses by the tapped view's id.
        ImgUploadUtil.ins().uploadImg(position, topic, new UploadCallBack() {
            @Override
            public void success(int position, String fileUrl) {
                LogUtils.e("uploadImg fileUrl : " + fileUrl + ",   position : " + position);
                // The view id picks which URL field and ok flag to fill; the same three ids map to
                // positions 0, 1 and 2 in onClick.
                switch (view.getId()) {
                    case R.id.iv_auth_identity_positive:
                        identity1 = fileUrl;
                        file1IsOk = true;
                        break;
                    case R.id.iv_auth_identity_negative:
                        identity2 = fileUrl;
                        file2IsOk = true;
                        break;
                    case R.id.iv_auth_identity_handler:
                        identity3 = fileUrl;
                        file3IsOk = true;
                        break;
                }
                // The counter only changes while the loading dialog is visible, e.g. two finished
                // uploads show "(2/3)". Reaching 3/3 sends the submission without another tap.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    // Counts every slot that has finished, whatever order the uploads completed
                    // in.
                    int count = 0;
                    if (file1IsOk) {
                        count++;
                    }
                    if (file2IsOk) {
                        count++;
                    }
                    if (file3IsOk) {
                        count++;
                    }
                    loadingDialog.setContent("照片正在上传(" + count + "/3), 请稍等....");
                    // count 3 means all three slots succeeded, so calling onClick on the commit
                    // view reruns validation and this time reaches the submit branch.
                    if (count == 3) {
                        onClick(tv_auth_commit);
                    }
                }
            }

            @Override
            public void fail(int position) {
                // A failure marks that slot's error flag, closes any progress dialog and asks for
                // the photo again; picking a new image for the slot clears the flag.
                if (position == 0) {
                    file1IsErr = true;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showShort("身份证正面照上传错误 请重新上传....");
                } else if (position == 1) {
                    file2IsErr = true;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showShort("身份证反面照上传错误 请重新上传....");
                } else {
                    file3IsErr = true;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showShort("手持身份证照上传错误 请重新上传....");
                }
            }

        });

    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.ripple_name_auth_back:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_auth_commit:
                // Both inputs are trimmed before the checks, so a field of only spaces counts as
                // empty.
                trueName = et_auth_name.getText().toString().trim();
                identityId = et_auth_identity.getText().toString().trim();
                if (StringUtils.isEmpty(trueName)) {
                    ToastUtils.showShort("请正确输入真实姓名");
                    return;
                }
                // The ID number must be exactly 18 characters; no other format check is made here.
                if (identityId.length() != 18 || StringUtils.isEmpty(identityId)) {
                    ToastUtils.showShort("请正确输入身份证号");
                    return;
                }
                // Slots are checked in order front, back, hand-held, so only the first missing
                // photo is reported per tap.
                if (filePath1 == null) {
                    ToastUtils.showShort("请上传身份证正面照");
                    return;
                }
                if (filePath2 == null) {
                    ToastUtils.showShort("请上传身份证反面照");
                    return;
                }
                if (filePath3 == null) {
                    ToastUtils.showShort("请上传手持身份证照");
                    return;
                }

                // Submission runs only once all three uploads have reported success, and it sends
                // the remote URLs together with the number and name.
                if (file1IsOk && file2IsOk && file3IsOk) {
                    Api_User.ins().userAuth(TAG, identity1, identity2, identity3, identityId, trueName, new StringResponseCallback() {
                        @Override
                        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                            LogUtils.e("userAuth result : " + result);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // errCode 0 marks the cached login user as authenticated and returns
                            // result 258 to the caller; 2000 brings up the forced logout prompt;
                            // any other code shows the server message and keeps the page open.
                            if (errCode == 0) {
                                UserManager.ins().getLoginUser().setAuth(1);
                                setResult(258);
                                finish();
                            } else if (errCode == 2000) {
                                exitLogin(errMsg);
                            } else {
                                ToastUtils.showShort(errMsg);
                            }
                            return false;
                        }
                    });
                    return;
                }
                // Reaching here means some upload is unfinished or has failed; the
                // cancel-on-outside setting is applied before the dialog is shown.
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCanceledOnTouchOutside(false);
                // An error flag takes priority over progress, checked front, back, hand-held, so
                // the user is told which photo to pick again instead of waiting.
                if (file1IsErr) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showShort("身份证正面照上传错误 请重新上传....");
                } else if (file2IsErr) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showShort("身份证反面照上传错误 请重新上传....");
                } else if (file3IsErr) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showShort("手持身份证照上传错误 请重新上传....");
                } else if (!file1IsOk) {
                    loadingDialog.setContent("照片正在上传(0/3), 请稍等....");
                    loadingDialog.show();
                    loadingDialog.setCanceledOnTouchOutside(false);
                } else if (!file2IsOk) {
                    loadingDialog.setContent("照片正在上传(1/3), 请稍等....");
                    loadingDialog.show();
                    loadingDialog.setCanceledOnTouchOutside(false);
                } else if (!file3IsOk) {
                    loadingDialog.setContent("照片正在上传(2/3), 请稍等....");
                    loadingDialog.show();
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                break;
            // Each slot opens the camera-or-gallery choice with its own position, which follows
            // the image through cropping, preview and upload.
            case R.id.iv_auth_identity_positive:
                showSelectDialog(v, 0);
                break;
            case R.id.iv_auth_identity_negative:
                showSelectDialog(v, 1);
                break;
            case R.id.iv_auth_identity_handler:
                showSelectDialog(v, 2);
                break;
        }
    }

    /**
     * Shows a prompt that cannot be dismissed by touching outside, with the server message as
     * title; its only button logs the user out and finishes activities back to PhoneLoginActivity,
     * that one included.
     */
    public void exitLogin(String msg) {
        tipDialog = new TipDialog(this);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(msg);
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                UserManager.ins().logout(NameAuthDetailActivity.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();

    }

    /**
     * Every result is also passed to SimpleRxGalleryFinal so the helper can handle the camera and
     * crop results that were started through it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SimpleRxGalleryFinal.get().onActivityResult(requestCode, resultCode, data);
    }
}
