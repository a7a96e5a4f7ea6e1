/*
 * Plays full-screen gift animations one after another from frame images already stored on the
 * device. addGiftAndShow queues a gift and, when nothing is playing and the gift's first frame
 * file exists, starts it through show. show builds a FrameAnimationUtil over the paths from
 * getPathList and hooks its callbacks. The start callback sets the playing flag and drops the head
 * of the queue, and the end callback clears the flag and plays the new head, so queued gifts run
 * in turn. isPlaying is shared by these callbacks and by callers, who can read or set it through
 * the accessors.
 */
package com.brarivo.girlstribe.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.brarivo.girlstribe.Constant;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.GiftBean;
import com.brarivo.girlstribe.utils.FrameAnimationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowBigGiftFragment extends Fragment {
    /**
     * Static, so all instances share it; onCreate sets it to the class's simple name.
     */
    protected static String  TAG = null;
    protected int            layoutResID;
    protected View           rootView;
    ImageView ivShowbiggift;
    /**
     * Gifts are kept in arrival order, except that a gift started at once is moved to index 0.
     * onAnimationStart drops index 0, and onAnimationEnd plays
     * whatever is then at index 0.
     */
    List<GiftBean> giftbeanList = new ArrayList<>();
    boolean isPlaying=false;

    public static ShowBigGiftFragment newInstance() {
        ShowBigGiftFragment fragment = new ShowBigGiftFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = getClass().getSimpleName();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LogUtils.e("onCreateView"+layoutResID);

        // Inflated without a parent; setView runs right after so ivShowbiggift is set before any
        // show call.
        rootView = inflater.inflate(R.layout.fragment_showbiggift,null,false);

        setView(rootView);
        return rootView;
    }


    public void setView(View view){
        ivShowbiggift  = view.findViewById(R.id.iv_showbiggift);
    }

    public void addGiftAndShow(GiftBean giftBean){
        LogUtils.e("onCreateView"+"addGiftAndShow");
        giftbeanList.add(giftBean);
        // While a gift is playing, the new one only waits in the list, and onAnimationEnd picks it
        // up later.
        if (!isPlaying){
            String  basePath = Constant.DEFAULT_DOWNLOAD_DIR + "gifts/" + giftBean.getGid()+"/" +"b_";
            //检查是否下载礼物图片
            File file = new File(basePath+"1"+".png");
            if (file.exists()){
                // The gift just added is the last element; moving it to the head makes it the one
                // that onAnimationStart removes.
                giftbeanList.add(0, giftbeanList.remove(giftbeanList.size() - 1));
                show(getPathList(giftBean));
            }
        }
    }
    public List<String> getPathList(GiftBean giftBean){
        String  basePath = Constant.DEFAULT_DOWNLOAD_DIR + "gifts/" + giftBean.getGid()+"/" +"b_";

        // getBimgs gives the frame count, and frames are numbered from 1, so a count of 3 yields
        // b_1.png, b_2.png and b_3.png in the gift's folder.
        int count = giftBean.getBimgs();
        LogUtils.e("count:"+count+",basePath "+basePath);
        List<String> paths = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            String githPath = basePath + i + ".png";
            paths.add(githPath);
        }
        // A count of zero or less leaves the list empty; a toast is shown, but the empty list is
        // still returned to the caller.
        if (paths.size() == 0) {
            Toast.makeText(getActivity(),"礼物还未下载",Toast.LENGTH_SHORT).show();
        }
        return paths;
    }
    public void show(List<String> paths){
        // Each call creates a new animator on ivShowbiggift.
        FrameAnimationUtil frameAnimation = new FrameAnimationUtil(getActivity(), ivShowbiggift,paths,30,false);
        frameAnimation.setAnimationListener(new FrameAnimationUtil.AnimationListener() {
            @Override
            public void onAnimationStart() {
                LogUtils.e("start");
                isPlaying=true;
                if(giftbeanList.size()>0){
                    giftbeanList.remove(0);
                }
            }

            @Override
            public void onAnimationEnd() {
                LogUtils.e("end");
                isPlaying = false;
                if(giftbeanList.size()>0){
                    // Plays the current head, which this new animation's start callback then
                    // removes, so the chain through show continues until the list is empty.
                    show(getPathList(giftbeanList.get(0)));
                }
            }

            @Override
            public void onAnimationRepeat() {
                LogUtils.e("repeat");
                isPlaying=true;

            }
        });
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Lets callers override the flag; setting it to false makes the next addGiftAndShow try to
     * start playback at once.
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
