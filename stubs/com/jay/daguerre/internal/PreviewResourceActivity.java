// Stand-in for Daguerre's com.jay.daguerre.internal.PreviewResourceActivity (not served): pages through the images of
// the extra "list" (paths or URLs), starting at the extra "position", loaded with ConfigParams' image loader; the
// pager is the shared element "element" of the opening transition.
package com.jay.daguerre.internal;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class PreviewResourceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        final List<String> images = list == null ? new ArrayList<String>() : list;
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        ViewCompat.setTransitionName(pager, "element");
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String uri = images.get(position);
                ConfigParams.getInstance().getImageLoader().loadPreviewImage(PreviewResourceActivity.this, imageView,
                        uri, uri.toLowerCase().endsWith(".gif"), false);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }
}
