/*
 * Fills the header of a post-detail screen from one DynamicSquare: author avatar and name, follow
 * state, publish time, text, a three-column media grid, and the praise, comment and reward counts.
 * onFinishInflate finds the child views and attaches a grid adapter to a shared album list.
 * setData then rewrites that list in place and notifies the adapter, so it relies on
 * onFinishInflate having run first. Tapping the publish-time label opens a report dialog, and
 * tapping the follow label while not following sends a follow request and updates the label on
 * success.
 */
package com.brarivo.girlstribe.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.dorbedor.baselibrary.widget.recycle.WrapRecyclerView;
import com.dorbedor.baselibrary.widget.roundimg.RoundedImageView;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.model.Album;
import com.brarivo.girlstribe.model.DynamicSquare;
import com.brarivo.girlstribe.server.api.Api_Live;
import com.brarivo.girlstribe.server.net.StringResponseCallback;
import com.brarivo.girlstribe.ui.activity.H5Activity;
import com.brarivo.girlstribe.ui.adapter.DynamicImageAdapter;
import com.brarivo.girlstribe.ui.dialog.ReportDetailDialog;
import com.brarivo.girlstribe.utils.BitmapLoader;
import com.brarivo.girlstribe.utils.DateUtil;
import com.brarivo.girlstribe.utils.StringUtil;
import com.brarivo.girlstribe.widget.RecyclerSpace;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailHeadView extends LinearLayout {
    /**
     * Used for resources, grid spacing and the report dialog.
     */
    private Context context;
    private RoundedImageView iv_dynamic_avatar;
    private TextView tv_dynamic_nickname;
    private TextView tv_follow;

    private TextView tv_dynamic_publish_time;
    private TextView tv_dynamic_desc;
    private TextView send_time;
    private WrapRecyclerView rv_dynamic_circle;


    private RecyclerView rv_dynamic_admires;
    private RecyclerView rv_dynamic_phote;
    private List<Album> albumList;
    private TextView praise,comment,admire,share;

    private DynamicImageAdapter adapter;

    private TextView tv_dynamic_context;
    private TextView delete_msg;
    private DynamicSquare dynamicSquare;

    public DynamicDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iv_dynamic_avatar = findViewById(R.id.iv_dynamic_avatar);
        tv_dynamic_nickname = findViewById(R.id.tv_dynamic_nickname);
        tv_follow = findViewById(R.id.tv_follow);
        tv_dynamic_publish_time = findViewById(R.id.tv_dynamic_publish_time);
        tv_dynamic_desc = findViewById(R.id.tv_dynamic_desc);
        tv_dynamic_context = findViewById(R.id.tv_dynamic_context);

        rv_dynamic_circle = findViewById(R.id.rv_dynamic_circle);
        // Both fields point at the same RecyclerView; onFinishInflate configures it through one
        // name and setData checks it through the other.
        rv_dynamic_phote = rv_dynamic_circle;


        praise = (TextView) findViewById(R.id.tvb_praise);
        comment = (TextView) findViewById(R.id.tvb_comment);
        admire = (TextView) findViewById(R.id.tvb_admire);
        share = (TextView) findViewById(R.id.tvb_share);
        send_time = (TextView) findViewById(R.id.send_time);
        delete_msg = (TextView) findViewById(R.id.delete_msg);

        // Layout previews skip the adapter setup, so albumList and adapter are set only outside
        // edit mode.
        if (!isInEditMode()) {
            if (albumList == null) {
                albumList = new ArrayList<>();
            }
            GridLayoutManager manager = new GridLayoutManager(getContext(),3,GridLayoutManager.VERTICAL,false);
            rv_dynamic_phote.setLayoutManager(manager);
            // The gap between grid cells comes from the d10 dimension, converted to whole pixels.
            rv_dynamic_phote.addItemDecoration(new RecyclerSpace((int) context.getResources().getDimension(R.dimen.d10)));
            // The adapter holds albumList itself, which is why setData clears and refills the list
            // instead of replacing it.
            adapter = new DynamicImageAdapter(getContext(), albumList);
            rv_dynamic_phote.setAdapter(adapter);
        }
    }

    public void setData(DynamicSquare data) {
        dynamicSquare = data;
        BitmapLoader.ins().loadImage(dynamicSquare.getAvatar(), R.mipmap.ic_avatar_default, iv_dynamic_avatar);
        tv_dynamic_nickname.setText(dynamicSquare.getNickname());
        // The publish-time label, not a separate button, opens the report dialog.
        tv_dynamic_publish_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                report(context);
            }
        });

        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // An author who is already followed gets the followed label and no click listener, so
        // following cannot be turned off from here.
        if (dynamicSquare.isFollow()){
            tv_follow.setTextColor(context.getResources().getColor(R.color.follow_color));
            tv_follow.setText("已关注");
        } else{
            tv_follow.setTextColor(context.getResources().getColor(R.color.follow_ok));
            tv_follow.setText("关注");
            tv_follow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This branch runs only when isFollow() is false, so the flag sent is always
                    // true; the tag is this class's name.
                    Api_Live.ins().follow("DynamicDetailHeadView", data.getUid(), !data.isFollow(), new StringResponseCallback() {
                        @Override
                        public boolean onStringResponse(String result, int errCode, String errMsg, int id, boolean fromCache) {
                            // Only a zero error code updates the label and removes the listener;
                            // on any other code the label stays clickable for another try.
                            if (errCode == 0) {
                                tv_follow.setTextColor(context.getResources().getColor(R.color.follow_color));
                                tv_follow.setText("已关注");
                                tv_follow.setOnClickListener(null);
                            }
                            return false;
                        }
                    });
                }
            });
        }
        // The timestamp is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
        // so large values do not overflow int.
        send_time.setText(DateUtil.getPublishTime(data.getTimestamp() * 1000L));
        tv_dynamic_desc.setText(data.getContent());

        // Shows the expand text only when the description wraps past three lines.
        if (tv_dynamic_desc.getLineCount() > 3){
            tv_dynamic_context.setVisibility(View.VISIBLE);
        }else {
            tv_dynamic_context.setVisibility(View.GONE);
        }
        tv_dynamic_desc.setVisibility(StringUtil.isEmpty(data.getContent())?View.GONE:View.VISIBLE);


        // Adds a grid layout and spacing only when none is attached yet, so repeated calls don't
        // stack decorations.
        if (rv_dynamic_circle.getLayoutManager() == null) {
            GridLayoutManager manager = new GridLayoutManager(rv_dynamic_circle.getContext(),3,GridLayoutManager.VERTICAL,false);
            rv_dynamic_circle.setLayoutManager(manager);
            rv_dynamic_circle.addItemDecoration(new RecyclerSpace((int) context.getResources().getDimension(R.dimen.d10)));
        }

        // Refills the list that the adapter holds.
        albumList.clear();
        if (data.getMediaList() != null) {
            // Type 2 turns every media item into an image album, and type 3 uses only the first
            // item as a video with its cover. Any other type leaves the grid empty.
            if (data.getType() == 2) {
                for (int i = 0; i < data.getMediaList().size(); i++) {
                    Album album = new Album();
                    album.setUrl(data.getMediaList().get(i).getUrl());
                    album.setType(2);
                    albumList.add(album);
                }
            } else if (data.getType() == 3) {
                String cover = data.getMediaList().get(0).getCover();
                String videourl = data.getMediaList().get(0).getUrl();
                Album album = new Album();
                album.setUrl(videourl);
                album.setCover(cover);
                album.setType(3);
                albumList.add(album);
            }
        }
        // Notifies after the rebuild so the grid redraws from the refilled list.
        adapter.notifyDataSetChanged();

        // 点赞
        praise.setText(data.getZan() == 0?"0":""+data.getZan());

        // 评论
        comment.setText(data.getPing() == 0?"0":""+data.getPing());

        // 赏
        admire.setText(data.getShang() == 0?"0":(""+data.getShang()));

    }

    /**
     * Result code 1 from the dialog opens a rules page in H5Activity; any other code shows a short
     * confirmation toast. The cause argument is not used.
     */
    public void report(Context context) {
        new ReportDetailDialog().showReportDetail(context, (cause, i) -> {
            if (i == 1) {
                H5Activity.start(context, "行为规范", "http://jb.ccm.gov.cn", false);
            } else {
                ToastUtils.showShort("举报成功");
            }
        });
    }
}
