// Stand-in for RxGalleryFinal's cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity (not served): a grid of the
// images in the device's media store; a tap picks one, which is cropped with uCrop (served) when crop() was asked.
// The pick goes to the subscriber as an ImageRadioResultEvent and, after a crop, the cropped File goes to
// RxGalleryListener's cropAfter.
package cn.finalteam.rxgalleryfinal.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

public class MediaActivity extends Activity {
    private static boolean crop;
    private static int aspectRatioDefaultIndex;
    private static AspectRatio[] aspectRatios;
    private static RxBusResultDisposable subscriber;

    private String pickedPath;

    public static void request(boolean crop, int aspectRatioDefaultIndex, AspectRatio[] aspectRatios,
                               RxBusResultDisposable subscriber) {
        MediaActivity.crop = crop;
        MediaActivity.aspectRatioDefaultIndex = aspectRatioDefaultIndex;
        MediaActivity.aspectRatios = aspectRatios;
        MediaActivity.subscriber = subscriber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) pickedPath = savedInstanceState.getString("pickedPath");
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        List<String> images = queryImages();
        if (images.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有图片");
            empty.setGravity(Gravity.CENTER);
            setContentView(empty);
            return;
        }
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new ImageAdapter(images));
        setContentView(recyclerView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pickedPath", pickedPath);
    }

    private List<String> queryImages() {
        List<String> paths = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) return paths;
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) paths.add(path);
            }
        } finally {
            cursor.close();
        }
        return paths;
    }

    private void onPicked(String path) {
        pickedPath = path;
        if (!crop) {
            deliver(new ImageCropBean(path, null));
            finish();
            return;
        }
        File output = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        UCrop.Options options = new UCrop.Options();
        if (aspectRatios != null && aspectRatios.length > 0) {
            options.setAspectRatioOptions(aspectRatioDefaultIndex, aspectRatios);
        }
        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(output)).withOptions(options).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != UCrop.REQUEST_CROP) return;
        if (resultCode == RESULT_OK && data != null && UCrop.getOutput(data) != null) {
            File cropped = new File(UCrop.getOutput(data).getPath());
            deliver(new ImageCropBean(pickedPath, cropped.getAbsolutePath()));
            IRadioImageCheckedListener listener = RxGalleryListener.getInstance().getRadioImageCheckedListener();
            if (listener != null) {
                listener.cropAfter(cropped);
                if (!listener.isActivityFinish()) return;
            }
            finish();
        } else if (resultCode == UCrop.RESULT_ERROR && data != null && UCrop.getError(data) != null) {
            Toast.makeText(this, UCrop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(ImageCropBean bean) {
        if (subscriber != null) subscriber.onNext(new ImageRadioResultEvent(bean));
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> images;

        ImageAdapter(List<String> images) {
            this.images = images;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SquareImageView imageView = new SquareImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int padding = (int) (parent.getResources().getDisplayMetrics().density);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final String path = images.get(position);
            ImageLoader.getInstance().displayImage(Uri.fromFile(new File(path)).toString(), (ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPicked(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    private static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
