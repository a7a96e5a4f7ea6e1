/*
 * Shows a bottom-anchored dialog with four tabs (effect grid, beauty-style list, a smoothing and
 * whitening panel, and a face-shape panel), and turns each user change into a callback to the
 * listener stored by setBeautyParamsListner. Most callbacks build a fresh BeautyParams that
 * carries only the changed field, plus a BEAUTYPARAM_* key that names that field. The SeekBar
 * callback instead mutates the BeautyParams object handed in by the caller. The style, level and
 * selection fields are read once in onCreateDialog to seed the widgets, so setBeauryValue must run
 * before the dialog is created. Slider releases, style picks and effect picks write back into
 * those same fields, which a later onCreateDialog on this instance reads.
 */
package com.brarivo.txcloud.widget.beautysetting;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.brarivo.txcloud.R;
import com.brarivo.txcloud.utils.BeautyAdapter;
import com.brarivo.txcloud.utils.EffectAdapter;
import com.brarivo.txcloud.utils.EffectListener;
import com.brarivo.txcloud.utils.LookupAdapter;
import com.brarivo.txcloud.utils.ShortVideoEffectAdapter;
import com.brarivo.txcloud.utils.TCUtils;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;

/**
 * Module:   BeautyTxDialogFragment
 *
 * Function: 用于设置美颜、磨皮、美白、红润、大眼、瘦脸、动态挂件
 *
 * 参数变化通过 {@link BeautyTxDialogFragment.OnBeautyParamsChangeListener} 通知，如果需要持久保存，需要在监听器中自行保存。
 */
public class BeautyTxDialogFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener, EffectAdapter.TxClickListener, EffectListener.OnBeautyChangedListener {

    private static final String  TAG = BeautyTxDialogFragment.class.getSimpleName();

    /**
     * Caller-owned object, mutated in place by the SeekBar callback and then passed back to the
     * listener with the same reference.
     */
    private BeautyParams                         mBeautyParams;                          // 美颜等参数对象
    /**
     * Stays null until setBeautyParamsListner runs; most handlers check it, and onBeautyChanged
     * and TxItem change no state at all while it is null.
     */
    private OnBeautyParamsChangeListener         mBeautyParamsChangeListener;            // 美颜等参数变化监听器
    private OnDismissListener                    mOnDismissListener;

    /**
     * Keys sent as the second listener argument; the listener should read only the BeautyParams
     * field matching the key, because the other fields keep their defaults (mBeautyLevel 5,
     * mSharpenLevel 3).
     */
    public static final int BEAUTYPARAM_EXPOSURE            = 0;
    public static final int BEAUTYPARAM_BEAUTY              = 1;
    public static final int BEAUTYPARAM_WHITE               = 2;
    public static final int BEAUTYPARAM_FACE_LIFT           = 3;
    public static final int BEAUTYPARAM_BIG_EYE             = 4;
    public static final int BEAUTYPARAM_FILTER              = 5;
    public static final int BEAUTYPARAM_FILTER_MIX_LEVEL    = 6;
    public static final int BEAUTYPARAM_MOTION_TMPL         = 7;
    public static final int BEAUTYPARAM_GREEN               = 8;

    /**
     * Within this class, only BEAUTY, WHITE, RUDDY, BIG_EYE, FACE_LIFT, MOTION_TMPL and
     * BEAUTY_STYLE are actually sent.
     */
    public static final int BEAUTYPARAM_BEAUTY_STYLE        = 9;
    public static final int BEAUTYPARAM_RUDDY               = 10;
    public static final int BEAUTYPARAM_NOSESCALE           = 11;
    public static final int BEAUTYPARAM_CHINSLIME           = 12;
    public static final int BEAUTYPARAM_FACEV               = 13;
    public static final int BEAUTYPARAM_FACESHORT           = 14;
    public static final int BEAUTYPARAM_SHARPEN             = 15;
    public static final int BEAUTYPARAM_CAPTURE_MODE        = 16;
    public static final int BEAUTYPARAM_SMOOTH              = 17;

    private SeekBar                 mBeautySeekbar;                                     // 美颜进度条
    private SeekBar                 mWhitenSeekbar;                                     // 美白进度条

    private RecyclerView mEffectList ;
    private RecyclerView mBeautyList ;
    private EffectAdapter mEffAdapter ;
    private LookupAdapter mLooAdapter;
    private ShortVideoEffectAdapter mShoAdapter;
    BeautyAdapter adapter;
    private TCHorizontalScrollView mFilterPicker;                                       // 滤镜选择控件
    private ArrayList<Integer> mFilterIDList;                                           // 滤镜ID列表
    private ArrayAdapter<Integer> mFilterAdapter;                                       // 滤镜ID适配器

    private EffectListener.EffectFlinger mFlinger ;                                     // 运动效果的flinger
    private View  mLayoutPitu;                                                          // 挂件图特效
    private View  mLayoutBeauty;
    private TextView mTVFilter, mTVBeauty;
    private ViewAnimator mViewAnim;

    /**
     * Beauty style index: -1 means none, otherwise the style list position minus one;
     * onCreateDialog maps it back with +1 to select the list item.
     */
    private int mBeautyStyle = 0;
    private int mBeautyLevel = 0;
    private int mWhiteningLevel = 0;
    private int mRuddyLevel = 0;
    private float mBigEyeDegree = 0;
    private float mThinFaceDegree = 0;
    /**
     * Effect grid position last picked in TxItem, restored as the highlighted item each time the
     * dialog is built.
     */
    private int texiaoSel = 0;
    private LinearLayout ll_effect;
    private LinearLayout ll_beauty;
    private LinearLayout ll_meibai;
    private LinearLayout ll_meixin;
    private BubbleSeekBar mSeekBarBeauty;
    private BubbleSeekBar mSeekBarBeauty1;//磨皮
    private BubbleSeekBar mSeekBarMeibai;
    private BubbleSeekBar mSeekBarHongrun;
    private BubbleSeekBar mSeekBarDayan;
    private BubbleSeekBar mSeekBarShoulian;
    private RadioButton tx_button;
    private RadioButton nice_button;
    private RadioButton mp_button;
    private RadioButton mx_button;
    private SparseIntArray selectKey = new SparseIntArray();

    /**
     * Called by BeautyAdapter with the tapped position. Position 0 clears the style to -1 and
     * zeroes smoothing, whitening and ruddy; any other position selects style pos-1 and sets those
     * levels to 1. Only the style key is reported; the level changes go to the sliders and fields
     * but are not sent to the listener here.
     */
    @Override
    public void onBeautyChanged(int pos) {
        Log.e(TAG , "onBeautyChanged pos : " + pos);
        if (null != mBeautyParamsChangeListener){
            // Example: pos 0 gives style -1 with the four bars at 0; pos 3 gives style 2 with the
            // four bars at 1. Big-eye and thin-face values are left as they are in both branches.
            if(pos == 0)
            {
                this.mBeautyStyle = pos -1;
                this.mBeautyLevel = 0;
                this.mRuddyLevel = 0;
                this.mWhiteningLevel = 0;
                this.mSeekBarBeauty.setProgress(0);
                this.mSeekBarBeauty1.setProgress(0);
                this.mSeekBarMeibai.setProgress(0);
                this.mSeekBarHongrun.setProgress(0);
            }
            else
            {
                this.mBeautyStyle = pos -1;
                this.mBeautyLevel = 1;
                this.mRuddyLevel = 1;
                this.mWhiteningLevel = 1;
                this.mSeekBarBeauty.setProgress(1);
                this.mSeekBarBeauty1.setProgress(1);
                this.mSeekBarMeibai.setProgress(1);
                this.mSeekBarHongrun.setProgress(1);
            }
            // A fresh object, so only mBeautyStyle is meaningful to the listener; the mBeautyLevel
            // default of 5 in this object is not the value shown on the bars.
            BeautyParams beautyParams = new BeautyParams();
            beautyParams.mBeautyStyle = pos  - 1;
            this.mBeautyParamsChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_BEAUTY_STYLE);
        }
    }

    /**
     * These degree callbacks from EffectListener only log; they change no field and notify no
     * listener.
     */
    @Override
    public void onBeautyDegreeChanged(float degree) {
        Log.e(TAG , "onBeautyDegreeChanged degree : " + degree);
    }

    @Override
    public void onBeautySmoothDegreeChanged(float degree) {
        Log.e(TAG , "onBeautySmoothDegreeChanged degree : " + degree);
    }

    @Override
    public void onBeautySaturateDegreeChanged(float degree) {
        Log.e(TAG , "onBeautySaturateDegreeChanged degree : " + degree);
    }

    @Override
    public void onBeautyBrightenDegreeChanged(float degree) {
        Log.e(TAG , "onBeautyBrightenDegreeChanged degree : " + degree);
    }

    @Override
    public void onBigEyeDegreeChanged(float degree) {
        Log.e(TAG , "onBigEyeDegreeChanged degree : " + degree);
    }

    @Override
    public void onThinFaceDegreeChanged(float degree) {
        Log.e(TAG , "onThinFaceDegreeChanged degree : " + degree);
    }

    /**
     * 美颜、美白、大眼、瘦脸参数数据类
     */
    public static class BeautyParams{
        /**
         * Plain mutable holder with public fields; an instance sent with a key usually has just
         * one field set, and the rest keep the defaults below.
         */
        public float      mExposure         = 0;      // 曝光级别
        public Bitmap     mFilterBmp;                   // 滤镜Bitmap
        public int        mBeautyLevel      = 5;      // 美颜级别
        public int        mWhiteLevel       = 0;      // 美白级别
        public int        mRuddyLevel       = 0;
        public int        mSharpenLevel       = 3 ;
        public int        mBeautyStyle      = 0 ;
        public int        mFilterMixLevel   = 0;      // 필터 적용 정도
        public float      mBigEyeLevel;               // 대안급별
        public float      mFaceSlimLevel;             // 얼장급별
        public float      mFaceVLevel ;
        public float      mFaceShortLevel ;
        public float      mChinSlimLevel ;
        public float      mNoseScaleLevel ;
        public float      mSmoothLevel ;
        public int        mCaptureMode  = 0 ;
        public String     mMotionTmplPath;            // 동작 스티커경로
        public String     mGreenFile;                 // 그린 스크린파일 경로
    }

    /**
     * 美颜参数变化监听器
     */
    public interface OnBeautyParamsChangeListener {
        /**
         * key is one of the BEAUTYPARAM_* constants and says which field of params holds the new
         * value.
         */
        void onBeautyParamsChange(BeautyParams params, int key);
    }

    /**
     * Fired from onDismiss after the DialogFragment's own dismiss handling.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Builds the whole panel on each creation: it looks up views, attaches adapters and seeds the
     * sliders from the stored fields, then wires the slider and tab listeners, then anchors the
     * window at the bottom at full width.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BeautifulDialog);
        //去掉Dialog的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.window_effect); //填充对话框的布局
        dialog.setCanceledOnTouchOutside(true); //点击外部可取消
        Log.d(TAG,"create fragment");
        // The four radio buttons act as tabs, each showing one of the ll_* panels below.
        tx_button = (RadioButton)dialog.findViewById(R.id.select_group_0);
        nice_button = (RadioButton)dialog.findViewById(R.id.select_group_1);
        mp_button = (RadioButton)dialog.findViewById(R.id.select_group_2);
        mx_button = (RadioButton)dialog.findViewById(R.id.select_group_3);

        this.ll_effect = (LinearLayout)dialog.findViewById(R.id.ll_effect);
        this.ll_beauty = (LinearLayout)dialog.findViewById(R.id.ll_beauty);
        this.ll_meibai = (LinearLayout)dialog.findViewById(R.id.ll_meibai);
        this.ll_meixin = (LinearLayout)dialog.findViewById(R.id.ll_meixin);

        mEffectList = (RecyclerView)dialog.findViewById(R.id.mEffectList);
        mBeautyList = (RecyclerView)dialog.findViewById(R.id.mBeautyList);
        // The effect list is a five-column grid; taps come back through TxItem because
        // setOnItemTx(this) is called next.
        mEffectList.setLayoutManager(new GridLayoutManager(getActivity() , 5));
        mEffAdapter = new EffectAdapter(getActivity());
        mEffectList.setAdapter(mEffAdapter) ;
        mEffAdapter.setOnItemTx(this);
        // Re-highlights the effect picked earlier (texiaoSel, 0 by default) before the grid's
        // first draw.
        mEffAdapter.setSelectPos(this.texiaoSel);
        mEffAdapter.notifyDataSetChanged();

        mBeautyList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new BeautyAdapter(getActivity());
        adapter.setOnBeautyChangedListener(this);
        this.mBeautyList.setAdapter(adapter);
        // Inverse of the pos-1 mapping in onBeautyChanged: style -1 selects position 0, and style
        // 2 selects position 3.
        adapter.checkPos = mBeautyStyle + 1;
        adapter.notifyDataSetChanged();
        this.mSeekBarBeauty = (BubbleSeekBar)dialog.findViewById(R.id.mSeekBarBeauty);
        this.mSeekBarBeauty1 = (BubbleSeekBar)dialog.findViewById(R.id.mSeekBarBeauty1);//磨皮
        this.mSeekBarMeibai = (BubbleSeekBar)dialog.findViewById(R.id.mSeekBarMeibai);
        this.mSeekBarHongrun = (BubbleSeekBar)dialog.findViewById(R.id.mSeekBarHongrun);
        this.mSeekBarDayan = (BubbleSeekBar)dialog.findViewById(R.id.mSeekBarDayan);
        this.mSeekBarShoulian = (BubbleSeekBar)dialog.findViewById(R.id.mSeekBarShoulian);

        // Bars are seeded before any listener is attached, so these initial values are not
        // reported through the listeners set below. Both smoothing bars take mBeautyLevel, so they
        // start equal.
        mSeekBarBeauty.setProgress(mBeautyLevel);
        mSeekBarBeauty1.setProgress(mBeautyLevel);
        mSeekBarMeibai.setProgress(mWhiteningLevel);
        mSeekBarHongrun.setProgress(mRuddyLevel);
        mSeekBarDayan.setProgress(mBigEyeDegree);
        mSeekBarShoulian.setProgress(mThinFaceDegree);

        // onProgressChanged streams every change to the listener, while getProgressOnActionUp only
        // stores the final value on release, for the next onCreateDialog.
        mSeekBarBeauty.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                if (null != mBeautyParamsChangeListener) {
                    BeautyParams beautyParams = new BeautyParams();
                    beautyParams.mBeautyLevel = progress;
                    mBeautyParamsChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_BEAUTY);
                }
            }

            // On release, copies the value to the second smoothing bar so both bars agree, and
            // records it in mBeautyLevel.
            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {
                mBeautyLevel = progress;
                mSeekBarBeauty1.setProgress(progress);
            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });
        // Second smoothing bar, mirrored to the first bar on release; it reports the same
        // BEAUTYPARAM_BEAUTY key.
        mSeekBarBeauty1.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                if (null != mBeautyParamsChangeListener) {
                    BeautyParams beautyParams = new BeautyParams();
                    beautyParams.mBeautyLevel = progress;
                    mBeautyParamsChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_BEAUTY);
                }
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {
                mBeautyLevel = progress;
                mSeekBarBeauty.setProgress(progress);
            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });
        // Whitening bar, reported under BEAUTYPARAM_WHITE; the value is saved to mWhiteningLevel
        // only on release.
        mSeekBarMeibai.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                if (null != mBeautyParamsChangeListener){
                    BeautyParams beautyParams = new BeautyParams();
                    beautyParams.mWhiteLevel = progress;
                    mBeautyParamsChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_WHITE);
                }
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {
                mWhiteningLevel = progress;
            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });
        // Ruddy bar, reported under BEAUTYPARAM_RUDDY; the value is saved to mRuddyLevel only on
        // release.
        mSeekBarHongrun.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                if (null != mBeautyParamsChangeListener){
                    BeautyParams beautyParams = new BeautyParams();
                    beautyParams.mRuddyLevel = progress;
                    mBeautyParamsChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_RUDDY);
                }
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {
                mRuddyLevel = progress;
            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });
        mSeekBarDayan.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                if (null != mBeautyParamsChangeListener){
                    BeautyParams beautyParams = new BeautyParams();
                    // Big-eye uses the integer progress, though the field and mBigEyeDegree are
                    // floats.
                    beautyParams.mBigEyeLevel = progress;
                    mBeautyParamsChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_BIG_EYE);
                }
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {
                mBigEyeDegree = progress;
            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });
        // Thin-face bar, reported under BEAUTYPARAM_FACE_LIFT, unlike the other bars it works with
        // the float progress.
        mSeekBarShoulian.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                if (null != mBeautyParamsChangeListener){
                    BeautyParams beautyParams = new BeautyParams();
                    // Both the reported value and the stored mThinFaceDegree keep the fraction, so
                    // this bar restores to its exact float position.
                    beautyParams.mFaceSlimLevel = progressFloat;
                    mBeautyParamsChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_FACE_LIFT);
                }
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {
                mThinFaceDegree = progressFloat;
            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });

        // Each tab handler makes its own panel VISIBLE and sets the other three GONE, so exactly
        // one panel shows after any tab tap.
        tx_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_effect.setVisibility(View.VISIBLE);
                ll_beauty.setVisibility(View.GONE);
                ll_meibai.setVisibility(View.GONE);
                ll_meixin.setVisibility(View.GONE);
            }
        });
        nice_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("BeautyTxDialogFragment","nice_button onClicked");
                ll_effect.setVisibility(View.GONE);
                ll_beauty.setVisibility(View.VISIBLE);
                ll_meibai.setVisibility(View.GONE);
                ll_meixin.setVisibility(View.GONE);
            }
        });
        mp_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_effect.setVisibility(View.GONE);
                ll_beauty.setVisibility(View.GONE);
                ll_meibai.setVisibility(View.VISIBLE);
                ll_meixin.setVisibility(View.GONE);
            }
        });
        mx_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_effect.setVisibility(View.GONE);
                ll_beauty.setVisibility(View.GONE);
                ll_meibai.setVisibility(View.GONE);
                ll_meixin.setVisibility(View.VISIBLE);
            }
        });
        //获得窗体对象
        Window window = dialog.getWindow();
        //设置Dialog在底部
        WindowManager.LayoutParams lp = window.getAttributes();
        // Gravity BOTTOM together with MATCH_PARENT width makes the dialog a full-width sheet
        // along the bottom edge.
        lp.gravity = Gravity.BOTTOM; //底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽满屏
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Effect grid tap: it remembers the position for the next build and sends the path under
     * BEAUTYPARAM_MOTION_TMPL. Without a listener, nothing is sent and the position is not kept.
     */
    @Override
    public void TxItem(String path, int pos) {
        if (null != mBeautyParamsChangeListener){
            this.texiaoSel = pos;
            BeautyParams beautyParams = new BeautyParams();
            beautyParams.mMotionTmplPath = path ;
            mBeautyParamsChangeListener.onBeautyParamsChange(beautyParams, BEAUTYPARAM_MOTION_TMPL);
        }
    }

    /**
     * 设置Dialog被dismiss时的监听器
     */
    public void setmOnDismissListener(OnDismissListener onDismissListener) {
        // Must be set before dismissal to be notified; a null value turns the notification off.
        this.mOnDismissListener = onDismissListener;
    }

    /**
     * dialog退出的相关通知事件
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base DialogFragment dismiss handling runs first, then the optional listener is
        // called.
        super.onDismiss(dialog);
        if (null != mOnDismissListener){
            mOnDismissListener.onDismiss();
        }
    }

    /**
     * 进度条改变的监听事件
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Handles the framework SeekBar ids beauty_seekbar and whiten_seekbar and ignores any
        // other id. Unlike the BubbleSeekBar handlers, it writes into the shared mBeautyParams and
        // sends that same object.
        int id = seekBar.getId();
        if (id == R.id.beauty_seekbar) {
            // The stored level is what TCUtils.filtNumber returns for 9, the bar's max and the raw
            // progress, not the raw progress itself.
            mBeautyParams.mBeautyLevel = TCUtils.filtNumber(9, mBeautySeekbar.getMax(), progress);
            // This instanceof test is false when the listener is null, so it also acts as the null
            // check.
            if (mBeautyParamsChangeListener instanceof OnBeautyParamsChangeListener) {
                mBeautyParamsChangeListener.onBeautyParamsChange(mBeautyParams, BEAUTYPARAM_BEAUTY);
            }
        } else if (id == R.id.whiten_seekbar) {
            mBeautyParams.mWhiteLevel = TCUtils.filtNumber(9, mWhitenSeekbar.getMax(), progress);
            if (mBeautyParamsChangeListener instanceof OnBeautyParamsChangeListener) {
                mBeautyParamsChangeListener.onBeautyParamsChange(mBeautyParams, BEAUTYPARAM_WHITE);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Folder string supplied with the listener in setBeautyParamsListner.
     */
    private String txpath ;
    /**
     * 配置美颜等参数，参数数据见BeautyParams
     */
    public void setBeautyParamsListner(BeautyParams param, OnBeautyParamsChangeListener listner , String txFolder) {
        // Stores the caller's objects by reference; call this before the user can interact, since
        // the handlers read the listener on each event.
        this.mBeautyParams = param;
        this.mBeautyParamsChangeListener = listner;
        txpath = txFolder ;
    }

    /**
     * 设置美颜风格及各项初始值
     */
    public void setBeauryValue(int beautyStyle , int beautyValue , int meibaiValue , int hongrunValue, float dayanValue , float shoulianValue) {
        // Only stores values; they reach the widgets the next time onCreateDialog runs, so calling
        // this after the dialog is built does not change the open dialog. beautyStyle follows the
        // style convention above: -1 for none, or list position minus one.
        this.mBeautyStyle = beautyStyle ;
        this.mBeautyLevel = beautyValue;
        this.mWhiteningLevel = meibaiValue ;
        this.mRuddyLevel = hongrunValue ;
        this.mBigEyeDegree = dayanValue ;
        this.mThinFaceDegree = shoulianValue ;
    }

}
