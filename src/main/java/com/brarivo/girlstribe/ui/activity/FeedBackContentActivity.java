/*
 * Collects a feedback message of up to 128 characters plus up to three images and submits them to
 * the server. Tapping an image slot opens a choice dialog between camera and gallery. The camera
 * path goes through SimpleRxGalleryFinal, which receives activity results forwarded from
 * onActivityResult, while the gallery path uses RxGalleryFinal with cropping. Both paths end in
 * showSelectImage, which previews the picture, uploads it and stores the returned URL in the field
 * tied to that slot's view. The commit button sends the trimmed text with whatever URLs have
 * arrived, and error code 2000 switches to a forced logout dialog.
 */
package com.brarivo.girlstribe.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.callback.UploadCallBack;
import com.brarivo.girlstribe.helper.SimpleRxGalleryFinal;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.Topic;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.dialog.TipDialog;
import com.brarivo.girlstribe.ui.view.RegexEditText;
import com.brarivo.girlstribe.utils.ImgUploadUtil;
import com.brarivo.girlstribe.utils.SmoothSwitchScreenUtil;
import com.brarivo.girlstribe.utils.StatusBarUtils;
import com.brarivo.girlstribe.widget.RippleView;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;

public class FeedBackContentActivity extends BaseActivity implements RippleView.OnRippleCompleteListener, View.OnClickListener {

    private TextView composite_number;
    /**
     * Character limit for the feedback text, used for both the counter label and the overflow
     * trimming.
     */
    private int mNum = 128;

    private TextWatcher textWatcher = new TextWatcher() {
        private int mSelectionStart;
        private int mSelectionEnd;
        // Latest text sequence from onTextChanged, compared with the limit once the edit is
        // applied.
        private CharSequence mTemp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mTemp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The remaining count may go negative: 130 characters gives -2, shown in red as
            // "-2/128". composite_number is looked up after the watcher is attached, but the
            // watcher only runs on later edits, by which time the label is set.
            final int number = mNum - ret_anchor_desc.length();
            if (number < 0) {
                composite_number.setTextColor(Color.RED);
                composite_number.setText(number + "/" + mNum);
                mSelectionStart = ret_anchor_desc.getSelectionStart();
                mSelectionEnd = ret_anchor_desc.getSelectionEnd();
                if (mTemp.length() > mNum) {
                    // Deletes one character before the cursor end. setText runs this watcher
                    // again: 129 characters with the cursor at 129 becomes 128, the nested call
                    // shows "0/128" in the normal colour, and the cursor returns to 128.
                    editable.delete(mSelectionStart - 1, mSelectionEnd);
                    int tempSelection = mSelectionEnd;
                    ret_anchor_desc.setText(editable);
                    ret_anchor_desc.setSelection(tempSelection - 1);
                }
            } else {
                composite_number.setTextColor(getResources().getColor(R.color.personal_title_color));
                composite_number.setText(number + "/"+mNum);
            }
        }
    };

    /**
     * Opens the screen for a result with request code 256; context must be a BaseActivity, because
     * it is cast without a check.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackContentActivity.class);
        ((BaseActivity)context).startActivityForResult(intent,256);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true,this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        RippleView rippleView = (RippleView) findViewById(R.id.ripple_set_back);
        rippleView.setOnRippleCompleteListener(this);


        ret_anchor_desc = (RegexEditText) mRootView.findViewById(R.id.ret_anchor_desc);
        ret_anchor_desc.addTextChangedListener(textWatcher);
        composite_number = (TextView) mRootView.findViewById(R.id.composite_number);

        tv_auth_commit = (TextView)findViewById(R.id.tv_auth_commit);
        tv_auth_commit.setOnClickListener(this);

        // The three image slots share one click handler, which maps each view id to slot index 0,
        // 1 or 2.
        iv_auth_identity_handler1 = (ImageView)findViewById(R.id.iv_auth_identity_handler1);
        iv_auth_identity_handler2 = (ImageView)findViewById(R.id.iv_auth_identity_handler2);
        iv_auth_identity_handler3 = (ImageView)findViewById(R.id.iv_auth_identity_handler3);
        iv_auth_identity_handler1.setOnClickListener(this);
        iv_auth_identity_handler2.setOnClickListener(this);
        iv_auth_identity_handler3.setOnClickListener(this);
    }

    private TipDialog tipDialog;
    /**
     * exitLogin replaces the shared TipDialog with a fresh one, which this then reuses. Each call
     * resets the title and both buttons, but setCanceledOnTouchOutside(false) from exitLogin stays
     * on the instance.
     */
    private void showSelectDialog(final View view, final int position) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
        }
        tipDialog.setPromptTitle("请选择图片");
        // Both choices dismiss the dialog first and then start their picker with the view and slot
        // index captured by this call.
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
     * 拍照并裁剪图片
     */
    private void openCropCamera(final View view, final int position) {
        // The listener captures the tapped view and slot index. onActivityResult forwards activity
        // results to this helper, which is how the camera-and-crop flow reports back to this
        // listener.
        SimpleRxGalleryFinal.get().init(new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {
            @Override
            @NonNull
            public Activity getSimpleActivity() {
                return FeedBackContentActivity.this;
            }

            @Override
            public void onCropCancel() {
                Toast.makeText(getSimpleActivity(), "裁剪被取消", Toast.LENGTH_SHORT).show();
                LogUtils.e("onCropCancel");
            }

            @Override
            public void onCropSuccess(@Nullable Uri uri) {
                LogUtils.e("onCropSuccess uri : " +uri);
                // Only the path part of the cropped image's Uri is used, as a local file path for
                // preview and upload.
                showSelectImage(view,position,uri.getPath());
            }

            @Override
            public void onCropError(@NonNull String errorMessage) {
                Toast.makeText(getSimpleActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                LogUtils.e("onCropError errorMessage : " + errorMessage);
            }
        }).openCamera();
    }

    private void singleSelect(final View view, final int position) {
        // Gallery without a camera tile, single-image mode, followed by cropping; the crop path of
        // the chosen image goes on to showSelectImage with the same view and slot.
        RxGalleryFinal.with(this)
                .hideCamera()
                .image()
                .radio()
                .cropAspectRatioOptions(0,new AspectRatio("3:2",50,50))
                .crop()
                .imageLoader(ImageLoaderType.UNIVERSAL)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        showSelectImage(view,position,imageRadioResultEvent.getResult().getCropPath());
                    }
                })
                .openGallery();
    }

    /**
     * 显示选择的图片
     */
    private void showSelectImage(final View view, final int position, String filePath) {
        ((ImageView)view).setImageBitmap(ImageUtils.getBitmap(new File(filePath)));
        // Each upload is described by a Topic whose name is the logged-in user's uid, "_des_" and
        // the slot index (uid 42 in slot 1 gives "42_des_1"), and whose content is the local file
        // path.
        Topic topic = new Topic();
        topic.setName(UserManager.ins().getLoginUser().getUid()+"_des_"+position);
        topic.setContent(filePath);
        // The preview is set before uploading, so a slot can show an image while its URL field is
        // still null. On failure only a toast appears and the field keeps its earlier value.
        ImgUploadUtil.ins().uploadImg(position, topic, new UploadCallBack() {
            @Override
            public void success(int position, String fileUrl) {
                LogUtils.e("uploadImg fileUrl : " + fileUrl +",   position : "+position);
                // The URL is filed by the tapped view's id rather than by the callback's position,
                // and picking a slot again overwrites its earlier URL.
                switch (view.getId()) {
                    case R.id.iv_auth_identity_handler1:
                        identity1 = fileUrl;
                        break;
                    case R.id.iv_auth_identity_handler2:
                        identity2 = fileUrl;
                        break;
                    case R.id.iv_auth_identity_handler3:
                        identity3 = fileUrl;
                        break;
                }
            }

            @Override
            public void fail(int position) {
                ToastUtils.showShort("上传失败，请重新上传");
            }
        });
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Only the back ripple is handled; it closes the screen without sending anything.
        switch (rippleView.getId()) {
            case R.id.ripple_set_back:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_auth_identity_handler1:
                showSelectDialog(v,0);
                break;
            case R.id.iv_auth_identity_handler2:
                showSelectDialog(v,1);
                break;
            case R.id.iv_auth_identity_handler3:
                showSelectDialog(v,2);
                break;
            case R.id.tv_auth_commit:
                // The text is trimmed before the empty check, so whitespace-only feedback is
                // rejected and surrounding spaces are not sent.
                content = ret_anchor_desc.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.showShort("请输入反馈意见内容");
                    // Leaving the switch here skips the request entirely.
                    break;
                }
                // Image URLs go as held: a slot never uploaded successfully passes null.
                Api_User.ins().userFeedBack(TAG,identity1,identity2,identity3, content, new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                        LogUtils.e("userAuth result : "+result);
                        if (errCode == 0) {
                            ToastUtils.showShort("意见反馈成功");
                            finish();
                        } else if (errCode == 2000) {
                            exitLogin(errMsg);
                        } else {
                            ToastUtils.showShort(errMsg);
                        }
                        return false;
                    }
                });
                break;
        }
    }

    private RegexEditText ret_anchor_desc;

    /**
     * Uploaded image URLs for slots 0, 1 and 2; only successful uploads set them, and they are
     * read when feedback is submitted.
     */
    private String identity1,identity2,identity3;

    private TextView tv_auth_commit;

    private ImageView iv_auth_identity_handler1,iv_auth_identity_handler2,iv_auth_identity_handler3;

    /**
     * Trimmed feedback text captured when the commit button is pressed.
     */
    private String content;

    /**
     * Replaces any existing dialog with a fresh one that ignores outside taps and has a single
     * button. That button logs out, then finishes activities down to PhoneLoginActivity, the true
     * flag finishing that activity as well.
     */
    public void exitLogin(String msg) {
        tipDialog = new TipDialog(this);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPromptTitle(msg);
        tipDialog.setButton1("退出", new TipDialog.DialogButtonOnClickListener() {
            @Override
            public void onClick(View button, TipDialog dialog) {
                dialog.dismiss();
                UserManager.ins().logout(FeedBackContentActivity.this);
                ActivityUtils.finishToActivity(PhoneLoginActivity.class, true);
            }
        });
        tipDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the camera-and-crop helper used in openCropCamera, which is
        // how its outcome reaches the listener set there and, through it, showSelectImage.
        SimpleRxGalleryFinal.get().onActivityResult(requestCode, resultCode, data);
    }


}
