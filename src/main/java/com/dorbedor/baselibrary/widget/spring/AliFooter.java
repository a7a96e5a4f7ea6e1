/*
 * Load-more footer for a spring-style container: it inflates a layout with a label, progress bar,
 * two divider lines and a bottom view, keeps the footer layout hidden until a load animation
 * starts, and reports that layout's measured height as both drag distances.
 */
package com.dorbedor.baselibrary.widget.spring;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.baselibrary.R;

public class AliFooter extends BaseFooter {

    private TextView mTextView;
    private View bottom_view;
    private View vLeftLine;
    private View vRightLine;
    View view;

    private RelativeLayout footer_layout;
    private View progressbar;

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        // With attachToRoot true, inflate returns the parent viewGroup rather than the footer
        // root, so view is the container and each findViewById searches inside it.
        view = inflater.inflate(R.layout.cube_views_load_more_default_footer, viewGroup, true);
        footer_layout = (RelativeLayout) view.findViewById(R.id.footer_layout);
        footer_layout.setVisibility(View.GONE);
        mTextView = (TextView) view.findViewById(R.id.cube_views_load_more_default_footer_text_view);
        progressbar = view.findViewById(R.id.progressbar);
        bottom_view = view.findViewById(R.id.bottom_view);
        vLeftLine = view.findViewById(R.id.vLeftLine);
        vRightLine = view.findViewById(R.id.vRightLine);
        return view;
    }

    @Override
    public int getDragSpringHeight(View rootView) {
        // Depends on a prior measure pass; before the footer layout is measured this returns 0.
        return footer_layout.getMeasuredHeight();
    }

    @Override
    public int getDragLimitHeight(View rootView) {
        return footer_layout.getMeasuredHeight();
    }

    @Override
    public void onStartAnim() {
        // Shows the loading state: label and progress bar visible, both lines and the bottom view
        // hidden.
        view.setVisibility(View.VISIBLE);
        footer_layout.setVisibility(View.VISIBLE);
        mTextView.setText(R.string.cube_views_load_more_loading);
        progressbar.setVisibility(View.VISIBLE);
        vLeftLine.setVisibility(View.GONE);
        vRightLine.setVisibility(View.GONE);
        bottom_view.setVisibility(View.GONE);
    }

    @Override
    public void onFinishAnim() {
        // Hides the footer and resets its children to the same loading state onStartAnim sets, so
        // the next start shows no leftover state.
        footer_layout.setVisibility(View.GONE);
        mTextView.setText(R.string.cube_views_load_more_loading);
        progressbar.setVisibility(View.VISIBLE);
        vLeftLine.setVisibility(View.GONE);
        vRightLine.setVisibility(View.GONE);
        bottom_view.setVisibility(View.GONE);
    }


}
