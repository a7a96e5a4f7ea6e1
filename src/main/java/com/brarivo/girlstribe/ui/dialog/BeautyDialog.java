/*
 * Shows a bottom-sheet dialog for live beauty settings, with five BubbleSeekBar sliders and two
 * horizontal lists (filters and animated stickers) that a radio group switches between. The
 * constructor stores the starting values, inflates the layout and calls initView, which wires
 * every control and loads those values into the widgets. Each user change builds a fresh
 * BeautyParams holding only the changed value and passes it, with an integer key, to the listener
 * registered through setBeautyParamsChangeListener. The reset button writes fixed defaults back
 * into both the fields and the widgets.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.Beauty;
import com.brarivo.girlstribe.ui.adapter.BeautyAdapter;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

public class BeautyDialog extends Dialog {
    /**
     * Carries a single change per event. Because callers create a new instance each time, every
     * field except the one set keeps its constructor default; for example, a white-level slider
     * move still carries mBeautyLevel 5. The key sent alongside tells the receiver which field is
     * meaningful.
     */
    public static class BeautyParams {
        public float mExposure;
        public float mBeautyLevel;
        public float mWhiteLevel;
        public float mRuddyLevel;
        public int mBeautyStyle;
        public int mFilterIndex;
        public String mGreenFile;
        public int mFilterMixLevel;
        public int mSharpenLevel;
        public String mMotionTmplPath;
        public float mFaceSlimLevel;
        public int mFaceVLevel;
        public int mFaceShortLevel;
        public int mChinSlimLevel;
        public int mNoseScaleLevel;
        public int mCaptureMode;
        public int mXiaoguoIndex;
        public float mBigEyeLevel;

        /**
         * Only some fields get explicit starting values. The rest keep Java defaults, so
         * mFilterIndex and mXiaoguoIndex are 0 and both String fields are null unless a caller
         * sets them.
         */
        public BeautyParams() {
            this.mExposure = 0;
            this.mBeautyLevel = 5;
            this.mWhiteLevel = 3;
            this.mRuddyLevel = 2;
            this.mSharpenLevel = 3;
            this.mBeautyStyle = 0;
            this.mFilterMixLevel = 0;
            this.mCaptureMode = 0;
        }
    }

    /**
     * The keys sent by this class are 1, 2, 3, 4 and 10 for the sliders, 5 for the filter list and
     * 7 for the sticker list.
     */
    public interface IOnBeautyParamsChangeListener {
        // param: 美颜参数; key: 改变的 key
        void onBeautyParamsChange(BeautyParams param, int key);
    }
    /**
     * Root of the inflated layout; initView resolves every child view from it.
     */
    View view;
    Context context;
    /**
     * Field initializers below run right after super() and before the rest of this body, so the
     * passed values replace defaults such as mMopi 5. They must be stored before initView, which
     * copies them into the sliders and adapters.
     */
    public BeautyDialog(Context context,int tb,float meibai,float mopi,float hongrun,float shoulian,float dayan,int lj,int xg) {
        super(context, R.style.SundayDialogsWithoutToBlack);
        this.context=context;
        mMopi=mopi;
        mMeibai=meibai;
        mHongrun=hongrun;
        mShoulian=shoulian;
        mDayan=dayan;
        mLvjingIndex=lj;
        mXiaoguoIndex=xg;
        view = LayoutInflater.from(context).inflate(R.layout.beauty_dialog, null);
        setContentView(view);
        initView(view);
    }

    /**
     * Current settings behind the controls. These initial values are the same ones the reset
     * button writes back.
     */
    int mBeautyStyle=0;
    float mMopi=5;
    float mMeibai=3;
    float mHongrun=2;
    float mShoulian=0;
    float mDayan=0;

    /**
     * Selected positions in the filter list and the sticker list; each is passed to its adapter's
     * setSel to draw the highlight.
     */
    int mLvjingIndex=0;
    int mXiaoguoIndex=0;

    private IOnBeautyParamsChangeListener mBeautyChangeListener;

    /**
     * Builds both item lists, attaches adapters and click listeners, then finds the sliders and
     * loads the stored values into them. The reset listener uses slider fields that are assigned
     * further down, which works because a click can only arrive after this method returns.
     */
    public void initView(View v) {
        //数据
        List<Beauty> beautyList1 =new ArrayList<>();
        beautyList1.add(new Beauty("无", R.mipmap.beauty_null));
        beautyList1.add(new Beauty("自然", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("樱红", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("云裳", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("纯真", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("白兰", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("元气", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("超脱", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("香氛", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("美白", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("浪漫", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("清新", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("唯美", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("粉嫩", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("怀旧", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("蓝调", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("清亮", R.mipmap.beauty_default));
        beautyList1.add(new Beauty("日系", R.mipmap.beauty_default));
        // Thirteen sticker entries at positions 0 to 12. setDynamicEffect maps positions 1 to 12
        // to asset paths and 0 to an empty path, so this list's order must stay aligned with that
        // switch.
        List<Beauty> beautyList2 =new ArrayList<>();
        beautyList2.add(new Beauty("原始", R.mipmap.no_eff));
        beautyList2.add(new Beauty("兔耳", R.mipmap.tuer));
        beautyList2.add(new Beauty("豹纹耳", R.mipmap.baowener));
        beautyList2.add(new Beauty("猫耳", R.mipmap.maoer));
        beautyList2.add(new Beauty("狗狗", R.mipmap.gougou));
        beautyList2.add(new Beauty("花环", R.mipmap.huahuan));
        beautyList2.add(new Beauty("花环2", R.mipmap.mogulin));
        beautyList2.add(new Beauty("眼镜", R.mipmap.majing));
        beautyList2.add(new Beauty("发带", R.mipmap.fadai));
        beautyList2.add(new Beauty("毛绒耳", R.mipmap.maorong));
        beautyList2.add(new Beauty("毛绒帽", R.mipmap.shoutao));
        beautyList2.add(new Beauty("梅花鹿", R.mipmap.meihualu));
        beautyList2.add(new Beauty("牛", R.mipmap.niu));
        //组件
        RecyclerView mRecyclerView1 = v.findViewById(R.id.rv_beauty1);
        RecyclerView mRecyclerView2 = v.findViewById(R.id.rv_beauty2);
        mRecyclerView1.setHasFixedSize(true);
        mRecyclerView2.setHasFixedSize(true);

        // 设置布局方式
        LinearLayoutManager ll=new LinearLayoutManager(context);
        ll.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager ll2=new LinearLayoutManager(context);
        ll2.setOrientation(LinearLayoutManager.HORIZONTAL);

        mRecyclerView1.setLayoutManager(ll);
        mRecyclerView2.setLayoutManager(ll2);

        // 设置适配器
        mRecyclerView1.setAdapter(adapte1=new BeautyAdapter(R.layout.beauty_adapter,beautyList1));
        mRecyclerView2.setAdapter(adapte2=new BeautyAdapter(R.layout.beauty_adapter,beautyList2));

        adapte1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener is told first, then the highlight moves; notifyDataSetChanged
                // redraws every row so the previous selection loses its mark.
                setFilter(position);
                adapte1.setSel(position);
                adapte1.notifyDataSetChanged();
            }
        });

        adapte2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                setDynamicEffect(position);
                adapte2.setSel(position);
                adapte2.notifyDataSetChanged();
            }
        });

        RadioGroup rr=v.findViewById(R.id.rg_beauty);
        RadioButton rb1=v.findViewById(R.id.rb_filter);
        RadioButton rb2=v.findViewById(R.id.rb_emoji);
        // Shows one list and hides the other with GONE so the visible list takes the freed space.
        // Both branches set the same tab labels.
        rr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.rb_filter){
                    rb1.setText("滤镜");
                    rb2.setText("动效");
                    mRecyclerView1.setVisibility(View.VISIBLE);
                    mRecyclerView2.setVisibility(View.GONE);
                }else{
                    rb1.setText("滤镜");
                    rb2.setText("动效");
                    mRecyclerView1.setVisibility(View.GONE);
                    mRecyclerView2.setVisibility(View.VISIBLE);
                }
            }
        });

        TextView btnReset=v.findViewById(R.id.tv_reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //初始化
                mBeautyStyle=0;
                mMopi=5;
                mMeibai=3;
                mHongrun=2;
                mShoulian=0;
                mDayan=0;

                mLvjingIndex=0;
                mXiaoguoIndex=0;
                //UI
                mSeekBarMeibai.setProgress(mMeibai);
                mSeekBarMopi.setProgress(mMopi);
                mSeekBarHongrun.setProgress(mHongrun);
                // The two face sliders receive ten times the stored value, so a stored 0.5 would
                // show as 5; after reset both are 0.
                mSeekBarShoulian.setProgress(mShoulian*10);
                mSeekBarDayan.setProgress(mDayan*10);
                // Position 0 is reported to the listener for both lists; for stickers that means
                // an empty path with mXiaoguoIndex 0.
                setFilter(0);
                setDynamicEffect(0);
                adapte1.setSel(mLvjingIndex);
                adapte1.notifyDataSetChanged();
                adapte2.setSel(mXiaoguoIndex);
                adapte2.notifyDataSetChanged();
            }
        });

        mSeekBarMeibai = v.findViewById(R.id.mSeekBarMeibai);
        mSeekBarMopi = v.findViewById(R.id.mSeekBarMopi);
        mSeekBarHongrun = v.findViewById(R.id.mSeekBarHongrun);
        mSeekBarShoulian = v.findViewById(R.id.mSeekBarShoulian);
        mSeekBarDayan = v.findViewById(R.id.mSeekBarDayan);

        // Initial slider positions come from the constructor arguments, with mShoulian and mDayan
        // scaled by ten exactly as in reset.
        mSeekBarMeibai.setProgress(mMeibai);
        mSeekBarMopi.setProgress(mMopi);
        mSeekBarHongrun.setProgress(mHongrun);
        mSeekBarShoulian.setProgress(mShoulian*10);
        mSeekBarDayan.setProgress(mDayan*10);
        // setSel alone does not redraw, hence the notifyDataSetChanged after each call.
        adapte1.setSel(mLvjingIndex);
        adapte1.notifyDataSetChanged();
        adapte2.setSel(mXiaoguoIndex);
        adapte2.notifyDataSetChanged();

        mSeekBarMeibai.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener(){
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                // Sends mWhiteLevel under key 2, using the slider's float value. The listener is
                // called without a null check, so it must be registered before the user drags. The
                // stored mMeibai field is left unchanged.
                BeautyParams param=new BeautyParams();
                param.mWhiteLevel=progressFloat;
                mBeautyChangeListener.onBeautyParamsChange(param,2);
            }

            // Release and final-position events are ignored; only continuous progress changes are
            // forwarded.
            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });
        mSeekBarMopi.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener(){
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                // Sends mBeautyLevel under key 1.
                BeautyParams param=new BeautyParams();
                param.mBeautyLevel=progressFloat;
                mBeautyChangeListener.onBeautyParamsChange(param,1);
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });
        mSeekBarHongrun.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener(){
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                // Sends mRuddyLevel under key 10.
                BeautyParams param=new BeautyParams();
                param.mRuddyLevel=progressFloat;
                mBeautyChangeListener.onBeautyParamsChange(param,10);
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });
        mSeekBarShoulian.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener(){
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                // Sends mFaceSlimLevel under key 3, taking progressFloat exactly as the slider
                // reports it.
                BeautyParams param=new BeautyParams();
                param.mFaceSlimLevel=progressFloat;
                mBeautyChangeListener.onBeautyParamsChange(param,3);
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });
        mSeekBarDayan.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener(){
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                // Sends mBigEyeLevel under key 4, taking progressFloat exactly as the slider
                // reports it.
                BeautyParams param=new BeautyParams();
                param.mBigEyeLevel=progressFloat;
                mBeautyChangeListener.onBeautyParamsChange(param,4);
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });
    }

    BubbleSeekBar mSeekBarMeibai;
    BubbleSeekBar mSeekBarMopi;
    BubbleSeekBar mSeekBarHongrun;
    BubbleSeekBar mSeekBarShoulian;
    BubbleSeekBar mSeekBarDayan;

    @Override
    public void show() {
        super.show();
        // The window is set up after super.show(): it is anchored to the bottom, given the dialog
        // animation style and stretched to the full screen width reported by ScreenUtils.
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();

        dialogWindow.setAttributes(lp);
    }

    BeautyAdapter adapte1;
    BeautyAdapter adapte2;

    /**
     * Sends key 5 with mFilterIndex set to the tapped position, so 0 means the first filter entry.
     * Like the sliders, it calls the listener directly.
     */
    private void setFilter(int i) {
        BeautyParams param=new BeautyParams();
        param.mFilterIndex=i;
        mBeautyChangeListener.onBeautyParamsChange(param,5);
    }

    /**
     * Turns a sticker position into an asset path; for example, position 4 yields the dog
     * meta.json. Position 0, or any value outside 1 to 12, leaves the path empty.
     */
    private void setDynamicEffect(int i) {
        String path="";
        switch (i) {
            case 1:
                path = "assets/modelsticker/bunny/meta.json";
                break;
            case 2:
                path = "assets/modelsticker/baowener/meta.json";
                break;
            case 3:
                path = "assets/modelsticker/maoer/meta.json";
                break;
            case 4:
                path = "assets/modelsticker/dog/meta.json";
                break;
            case 5:
                path = "assets/modelsticker/huahuan/meta.json";
                break;
            case 6:
                path = "assets/modelsticker/mogulin/meta.json";
                break;
            case 7:
                path = "assets/modelsticker/majing/meta.json";
                break;
            case 8:
                path = "assets/modelsticker/fadai/meta.json";
                break;
            case 9:
                path = "assets/modelsticker/maorong/meta.json";
                break;
            case 10:
                path = "assets/modelsticker/shoutao/meta.json";
                break;
            case 11:
                path = "assets/modelsticker/giraffe/meta.json";
                break;
            case 12:
                path = "assets/modelsticker/niu/meta.json";
                break;
        }
        // With no listener registered the change is dropped, although the caller still moves the
        // adapter highlight.
        if (mBeautyChangeListener != null) {
            BeautyParams param=new BeautyParams();
            param.mMotionTmplPath=path;
            // The position is sent alongside the path, so the receiver gets both the asset and the
            // list index under key 7.
            param.mXiaoguoIndex = i;
            mBeautyChangeListener.onBeautyParamsChange(param,7);
        }
    }

    /**
     * Replaces any previous listener; only one receiver is kept.
     */
    public void setBeautyParamsChangeListener(IOnBeautyParamsChangeListener l) {
        mBeautyChangeListener = l;
    }

}
