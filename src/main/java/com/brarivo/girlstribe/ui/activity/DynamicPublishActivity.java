/*
 * Lets the user compose a post of text plus picked images or a video, uploads any media and sends
 * the post to the "square/issue" endpoint. mData and originImages are kept in step: both end with
 * a "plus" placeholder, and picked items are inserted just before it. mData feeds the grid adapter
 * and the drag callback, and originImages is the path list given to the preview screen. Tapping
 * the placeholder opens the Daguerre picker, and onActivityResult adds the results and resizes the
 * grid. The publish button picks a video, sequential-image or text-only chain, each ending in one
 * signed request and finish() on success.
 */
package com.brarivo.girlstribe.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jay.daguerre.Daguerre;
import com.jay.daguerre.internal.PreviewResourceActivity;
import com.dorbedor.baselibrary.base.BaseActivity;
import com.dorbedor.baselibrary.event.EventManager;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.callback.MyCallBack;
import com.brarivo.girlstribe.callback.OnRecyclerItemClickListener;
import com.brarivo.girlstribe.callback.UploadCallBack;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.helper.MyImageLoader;
import com.brarivo.girlstribe.helper.NetworkHelper;
import com.brarivo.girlstribe.manager.DialogManager;
import com.brarivo.girlstribe.manager.UserManager;
import com.brarivo.girlstribe.model.DynamicSquare;
import com.brarivo.girlstribe.model.Topic;
import com.brarivo.girlstribe.server.net.CommonHttpRequestParams;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.adapter.DynamicIssueAdapter;
import com.brarivo.girlstribe.utils.BitmapUtils;
import com.brarivo.girlstribe.utils.ClickUtil;
import com.brarivo.girlstribe.utils.ImgUploadUtil;
import com.brarivo.girlstribe.utils.Utils;
import com.brarivo.girlstribe.widget.RippleView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicPublishActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {
    /**
     * Maximum number of media items, not counting the placeholder, so the free slots are
     * IMAGE_SIZE - (mData.size() - 1).
     */
    public static final int IMAGE_SIZE = 9;
    //照片
    private static final int PHOTO = 123;
    //视频
    private static final int VIDEO= 124;

    private EditText et_issue_content;
    private TextView tv_issue_tip;
    private TextView tv_issue_delete;
    /**
     * Grid data: picked media followed by one trailing placeholder whose url contains the
     * plus-icon prefix string; a video item is recognised by having a non-empty cover.
     */
    private List<DynamicSquare.SquareMedia> mData;
    /**
     * Paths for the preview screen, in the same order as mData and also ending with the
     * placeholder path; MyCallBack is handed this list along with mData.
     */
    private ArrayList<String> originImages;
    private DynamicIssueAdapter mDynamicIssueAdapter;
    private WrapRecyclerView rv_issue_imgs;
    /**
     * Drives drag-to-reorder on the grid; onItemLongClick starts drags through it.
     */
    private ItemTouchHelper itemTouchHelper;

    public static void start(Context context) {
        Intent intent = new Intent(context, DynamicPublishActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_publish_dynamic;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initData();
        et_issue_content = findViewById(R.id.et_issue_content);
        tv_issue_tip = findViewById(R.id.tv_issue_tip);
        tv_issue_delete = findViewById(R.id.tv_issue_delete);
        initRecyclerView();

        RippleView ripple_prop_back = findViewById(R.id.ripple_prop_back);
        ripple_prop_back.setOnRippleCompleteListener(this);
        RippleView ripple_dynamic_issue = findViewById(R.id.ripple_dynamic_issue);
        ripple_dynamic_issue.setOnRippleCompleteListener(this);
    }

    private void initData(){
        // Builds a resource path for the plus icon from the plus-icon prefix string, the package
        // name and the mipmap id; onItemClick looks for the same prefix to recognise the
        // placeholder.
        String plusPath = Rt.getString(R.string.glide_plus_icon_string) + AppUtils.getAppPackageName() + "/mipmap/" + R.mipmap.mine_btn_plus;
        mData = new ArrayList<>();
        originImages = new ArrayList<>();
        originImages.add(plusPath);
        // With mData empty, addMedia inserts at index 0, so the placeholder becomes the sole and
        // last entry, and later inserts stay in front of it.
        addMedia(plusPath,false);
    }

    private void initRecyclerView() {
        rv_issue_imgs = findViewById(R.id.rv_issue_imgs);
        // Three columns for images; onActivityResult switches to one column when a video is added,
        // and clearView restores three once only the placeholder remains.
        rv_issue_imgs.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mDynamicIssueAdapter = new DynamicIssueAdapter(this, mData);
        mDynamicIssueAdapter.setOnItemClickListener((itemView, position) -> {
            //如果第一次添加的是视频则不预览
            if (!StringUtils.isEmpty(mData.get(0).getCover())){
                return;
            }
            Intent intent = new Intent(this, PreviewResourceActivity.class);
            // The preview gets the whole originImages list, placeholder path included, and the
            // tapped position; the position matches because both lists share one order.
            intent.putStringArrayListExtra("list", originImages);
            intent.putExtra("position", position);
            // Shared-element transition from the tapped thumbnail under the name "element".
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, itemView.findViewById(R.id.iv_img), "element");
            ActivityCompat.startActivity(this, intent, options.toBundle());
        });
        rv_issue_imgs.setAdapter(mDynamicIssueAdapter);
        // Positions the tip text below a grid that holds only the placeholder.
        refreshLayout(false);
        MyCallBack myCallBack = new MyCallBack(mDynamicIssueAdapter, mData, originImages);
        itemTouchHelper = new ItemTouchHelper(myCallBack);
        itemTouchHelper.attachToRecyclerView(rv_issue_imgs);
        rv_issue_imgs.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_issue_imgs) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                //如果是添加状态
                if (mData.get(vh.getAdapterPosition()).getUrl().contains(getString(R.string.glide_plus_icon_string))) {
                    // The placeholder is counted in mData.size(), so restCount is 9 minus the
                    // picked items; three images give 9 - 4 + 1 = 6.
                    int restCount = IMAGE_SIZE - mData.size() + 1;
                    // restCount equals IMAGE_SIZE only when nothing has been picked yet; only then
                    // is the mixed video/image picker offered under request code VIDEO, otherwise
                    // a JPEG-only picker under PHOTO.
                    if (restCount!=IMAGE_SIZE){
                        Daguerre.with(DynamicPublishActivity.this)
                                .theme(R.style.DaguerreTheme)
                                .spanCount(3)
                                .maxSelectable(restCount)// 最大选择图片数量
                                .mimeType(1, "image/jpeg")// 选择类型
                                .setImageLoader(new MyImageLoader())// 引入自定义图片加载类
                                .launch(PHOTO);// requestCode
                    } else {
                        Daguerre.with(DynamicPublishActivity.this)
                                .theme(R.style.DaguerreTheme)
                                .spanCount(3)
                                .maxSelectable(restCount)// 最大选择图片数量
                                .mimeType(3, "video/mp4", "image/jpeg", "image/gif")// 选择类型
                                .setImageLoader(new MyImageLoader())// 引入自定义图片加载类
                                .launch(VIDEO);// requestCode
                    }

                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                //如果不是添加位置
                if (vh.getLayoutPosition() != mData.size() - 1) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
        myCallBack.setDragListener(new MyCallBack.DragListener() {
            @Override
            public void deleteState(boolean delete) {
                if (delete) {
                    tv_issue_delete.setText(getResources().getString(R.string.post_delete_tv_s));
                } else {
                    tv_issue_delete.setText(getResources().getString(R.string.post_delete_tv_d));
                }
            }

            @Override
            public void dragState(boolean start) {
                if (start) {
                    tv_issue_delete.setVisibility(View.VISIBLE);
                } else {
                    tv_issue_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void clearView() {
                LogUtils.e("clearView mData : " +mData.size() +" origin : " + originImages.size());
                if (mData.size() == 1){
                    rv_issue_imgs.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }
                refreshLayout(false);
            }
        });
    }

    /**
     * Moves tv_issue_tip below the media grid by setting its top margin; the left margin is fixed
     * at 58dp.
     */
    private void refreshLayout(boolean isVideo) {
        // Rows of three, counting the placeholder: 1–3 items give 1 row, 4–6 give 2 and 7–9 give
        // 3; four items give (4-1)/3+1 = 2.
        int row = (mDynamicIssueAdapter.getItemCount()-1) / 3 + 1;
        int marginTop = SizeUtils.dp2px(38);
        if (isVideo){
            // A video uses a fixed 261dp height instead of a height derived from the screen width.
            marginTop += SizeUtils.dp2px(261);
        } else {
            // Each row is taken as a third of (screen width - 116dp) tall. On a 1080px screen at
            // 3x density that is (1080-348)/3 = 244px per row, so two rows add 488px to the 38dp
            // base.
            marginTop += (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(116)) * row / 3;
        }
        RelativeLayout.LayoutParams relative = ((RelativeLayout.LayoutParams) tv_issue_tip.getLayoutParams());
        relative.setMargins(SizeUtils.dp2px(58), marginTop, 0, 0);
        tv_issue_tip.setLayoutParams(relative);
    }


    /**
     * Creates an unlocked media entry and inserts it before the trailing placeholder; for a video
     * the path is stored as both url and cover, and the cover is what other code tests to detect a
     * video.
     */
    public void addMedia(String url,boolean isVideo) {
        DynamicSquare.SquareMedia media = new DynamicSquare.SquareMedia();
        if (isVideo){
            media.setCover(url);
        }
        media.setUrl(url);
        media.setLock(false);
        // max(...,0) covers the first call on an empty list (index 0); afterwards size - 1 is the
        // placeholder's index, so the new item goes right in front of it.
        mData.add(Math.max(mData.size() - 1, 0), media);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled alike; which branch runs depends on resultCode matching
        // the VIDEO or PHOTO value.
        if (requestCode==VIDEO||requestCode==PHOTO){
            if (resultCode == VIDEO) {
                String videoPath =  Daguerre.obtainResult(data);
                LogUtils.e("pick images videoPath : " + videoPath);
                addMedia(videoPath,true);
                // Mirrors the insert into originImages before its own placeholder so both lists
                // keep the same order.
                originImages.add(originImages.size() - 1, videoPath);
                // A video is shown in a single column, and refreshLayout(true) uses the fixed
                // video height.
                rv_issue_imgs.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
                mDynamicIssueAdapter.notifyDataSetChanged();
                refreshLayout(true);
            } else if (resultCode==PHOTO){
                ArrayList<String> photos=  Daguerre.obtainResultSet(data);
                LogUtils.e("pick images photos : " + photos.toString());
                // Each picked path is inserted in selection order before the placeholder, in step
                // with originImages.
                for (String url : photos){
                    addMedia(url,false);
                    originImages.add(originImages.size() - 1, url);
                    rv_issue_imgs.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                    mDynamicIssueAdapter.notifyDataSetChanged();
                }
                refreshLayout(false);
            }
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Ignores the tap when ClickUtil reports a fast double click, so a second quick tap can't
        // start a second publish.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (rippleView.getId()) {
            case R.id.ripple_prop_back:
                onBackPressed();
                break;
            case R.id.ripple_dynamic_issue:
                String content = et_issue_content.getText().toString();
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.showShort("内容不能为空");
                    return;
                }

                try {
                    // The limit is 256 UTF-8 bytes, not characters: ASCII letters cost 1 byte
                    // each, so 256 of them pass, while CJK characters cost 3 bytes each, so at
                    // most 85 fit.
                    byte[] byte_num = content.getBytes("utf8");
                    if (byte_num.length > 256) {
                        ToastUtils.showShort("内容太长，请删减");
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }

                // Upload name prefix built from user id, timestamp and "publish_"; the suffixes
                // "video", "cover" and "image_N" keep each file name distinct within one post.
                String dir = UserManager.ins().getLoginUser().getUid() + "_" + Utils.timeStamp() + "_" + "publish_";
                // Chooses the path: a cover on the first item means video; otherwise any entry
                // besides the placeholder means images; otherwise text only.
                if (!StringUtils.isEmpty(mData.get(0).getCover())){
                    Topic topic = new Topic();
                    topic.setName(dir + "video");
                    topic.setContent(mData.get(0).getCover());
                    DialogManager.ins().showLoading(this, "正在上传");
                    // The video is uploaded first, then a cover bitmap taken from the local video
                    // file. Only when both succeed does publishVideo send the post, and either
                    // failure hides the loading dialog and shows a retry toast.
                    ImgUploadUtil.ins().uploadVideo(topic, new UploadCallBack() {
                        @Override
                        public void success(int position, String videoUrl) {
                            //上传视频封面
                            ImgUploadUtil.ins().uploadBitmap(BitmapUtils.getVideoCover(mData.get(0).getCover()), (dir+ "cover"),new UploadCallBack() {
                                @Override
                                public void success(int position, String fileUrl) {
                                    LogUtils.e("success ");
                                    //上传内容给我们的服务器接口
                                    DynamicSquare.SquareMedia media = new DynamicSquare.SquareMedia();
                                    // Keeps the local item's lock flag while swapping in the
                                    // uploaded cover and video URLs.
                                    media.setLock(mData.get(0).isLock());
                                    media.setCover(fileUrl);
                                    media.setUrl(videoUrl);
                                    publishVideo(media,content);
                                }

                                @Override
                                public void fail(int position) {
                                    LogUtils.e("fail ");
                                    DialogManager.ins().hideLoading();
                                    ToastUtils.showShort("发表失败，请重新上传");
                                }
                            });

                        }

                        @Override
                        public void fail(int position) {
                            LogUtils.e("fail ");
                            DialogManager.ins().hideLoading();
                            ToastUtils.showShort("发表失败，请重新上传");
                        }
                    });

                } else if (mData.size()>1) {
                    List<DynamicSquare.SquareMedia> list = new ArrayList<>();
                    // list is empty here, so this is mData.get(0): the upload chain starts at the
                    // first item, and uploadImage collects its results into list.
                    DynamicSquare.SquareMedia media1 = mData.get(list.size());
                    uploadImage(content,dir,media1,list);

                } else {
                    // Text only: there is nothing to upload, so the post is sent directly without
                    // showing a loading dialog.
                    publishContent(content);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a type-3 post with the uploaded video URL, cover URL and lock flag. On errCode 0 it
     * broadcasts DYNAMIC_FOLLOW_VIEW and closes the screen, otherwise it shows the server's
     * message; the loading dialog opened before the uploads is hidden in both cases.
     */
    public void publishVideo(DynamicSquare.SquareMedia media, String content) {
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        //发布类型：1文本2图片3视频
        params.put("video", media.getUrl());
        params.put("videoCover", media.getCover());
        params.put("content", content);
        params.put("videoLock", media.isLock());
        params.put("type", 3);
        // The sign is computed from the map as filled so far, which is why it goes in last; a
        // field put after this line would not be passed to sortMapByValues.
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(TAG, "square/issue", params, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("publishVideo result : " + result);
                DialogManager.ins().hideLoading();
                if (errCode==0){
                    EventManager.ins().sendEvent(EventTag.DYNAMIC_FOLLOW_VIEW,0,0,null);
                    ToastUtils.showShort("发布成功");
                    finish();
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    /**
     * Type-1 post carrying only the text, with the same result handling as publishVideo.
     */
    public void publishContent(String content) {
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        //发布类型：1文本2图片3视频
        params.put("content", content);
        params.put("type", 1);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(TAG, "square/issue", params, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("publishVideo result : " + result);
                DialogManager.ins().hideLoading();
                if (errCode==0){
                    ToastUtils.showShort("发布成功");
                    EventManager.ins().sendEvent(EventTag.DYNAMIC_FOLLOW_VIEW,0,0,null);
                    finish();
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }

    /**
     * Type-2 post: uploaded images become numbered keys starting at 1, in the order uploadImage
     * collected them; three images give img1..img3 and lock1..lock3.
     */
    public void publishImages(String content,List<DynamicSquare.SquareMedia> list) {
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        //发布类型：1文本2图片3视频
        params.put("content", content);
        params.put("type", 2);
        for (int i = 0; i < list.size() ; i++) {
            DynamicSquare.SquareMedia media = list.get(i);
            params.put("img"+(i+1), media.getUrl());
            params.put("lock"+(i+1), media.isLock());
        }
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(TAG, "square/issue", params, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                LogUtils.e("publishVideo result : " + result);
                DialogManager.ins().hideLoading();
                if (errCode==0){
                    ToastUtils.showShort("发布成功");
                    EventManager.ins().sendEvent(EventTag.DYNAMIC_FOLLOW_VIEW,0,0,null);
                    finish();
                } else {
                    ToastUtils.showShort(errMsg);
                }
                return false;
            }
        });
    }



    //批量上传图片
    public void  uploadImage(String content,String dir,DynamicSquare.SquareMedia media1,List<DynamicSquare.SquareMedia> list){
        // Uploads one image and then recurses for the next. list holds the results so far, so
        // list.size() is the mData index of the next local item, and plus one it is the file
        // number and progress count. With three images it uploads mData[0], [1] and [2] as
        // image_1..image_3, then calls publishImages.
        Topic topic = new Topic();
        topic.setName(dir+"image_"+(list.size()+1));
        topic.setContent(media1.getUrl());
        // Hides the previous dialog before showing one with the updated count.
        DialogManager.ins().hideLoading();
        DialogManager.ins().showLoading(this, "正在上传第"+(list.size()+1)+"张图片");
        ImgUploadUtil.ins().uploadImg(0,topic, new UploadCallBack() {
            @Override
            public void success(int position, String fileUrl) {
                DynamicSquare.SquareMedia media = new DynamicSquare.SquareMedia();
                media.setLock(media1.isLock());
                media.setUrl(fileUrl);
                list.add(media);
                // mData.size()-1 is the number of real items, so the chain ends once every item
                // before the placeholder has been uploaded.
                if (list.size()!=mData.size()-1){
                    DynamicSquare.SquareMedia media2 = mData.get(list.size());
                    uploadImage(content,dir,media2,list);
                } else {
                    publishImages(content,list);
                }
            }

            @Override
            public void fail(int position) {
                // A failure only hides the dialog: no toast is shown, and the images uploaded so
                // far are not published.
                DialogManager.ins().hideLoading();
            }
        });
    }

}
