/*
 * A bottom-style popup, as wide as the screen, lets the user pick one of two sex codes (1 or 2),
 * and the constructor's gender code sets which box starts checked and which label is highlighted.
 * Tapping either ripple row stores that row's code, passes it to the listener if one is set, and
 * then closes the popup.
 */
package com.brarivo.girlstribe.helper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.widget.RippleView;

public class SelectSexPop extends PopupWindow implements RippleView.OnRippleCompleteListener {

    private TextView man;
    private CheckBox imgMan;
    private TextView women;
    private CheckBox imgWoman;
    /**
     * Holds the chosen code: -1 by default, then the constructor's gender, and 1 or 2 after a tap.
     */
    private int sex = -1;

    public SelectSexPop(Context context, int gender) {
        super(context);
        sex = gender;
        setWidth(ScreenUtils.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background drawable with outside-touchable enabled lets a touch outside the
        // popup dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_select_sex, null);
        setContentView(contentView);

        imgMan = (CheckBox) contentView.findViewById(R.id.icon_man);
        imgWoman = (CheckBox) contentView.findViewById(R.id.icon_woman);
        imgMan.setChecked(gender == 1 ? true : false);
        imgWoman.setChecked(gender == 2 ? true : false);
        man = (TextView) contentView.findViewById(R.id.sex_man);
        women = (TextView) contentView.findViewById(R.id.sex_women);
        // Only 1 takes this branch; any other value, 2 included, gives the second label the
        // highlight colour.
        if (gender == 1){
            man.setTextColor(context.getResources().getColor(R.color.def_security_tx));
            women.setTextColor(context.getResources().getColor(R.color.def_security_hide));
        }
        else{
            man.setTextColor(context.getResources().getColor(R.color.def_security_hide));
            women.setTextColor(context.getResources().getColor(R.color.def_security_tx));
        }
        RippleView rpvMan = (RippleView) contentView.findViewById(R.id.ripple_man);
        // Both rows report to this popup, and onComplete tells them apart by view id.
        rpvMan.setOnRippleCompleteListener(this);
        RippleView rpvWoman = (RippleView) contentView.findViewById(R.id.ripple_woman);
        rpvWoman.setOnRippleCompleteListener(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // A view with any other id is ignored, leaving the choice unchanged and the popup open.
        if (rippleView.getId() == R.id.ripple_man) {
            sex = 1;
            // The listener is optional; without one a tap only records the code and closes the
            // popup.
            if (listener != null) {
                listener.onSelect(sex);
            }
            dismiss();
        } else if (rippleView.getId() == R.id.ripple_woman) {
            sex = 2;
            if (listener != null) {
                listener.onSelect(sex);
            }
            dismiss();
        }
    }

    private ISelectSexListener listener;

    public void setSelectSexListener(ISelectSexListener listener) {
        this.listener = listener;
    }

    /**
     * Receives 1 for the first row or 2 for the second.
     */
    public interface ISelectSexListener {
        void onSelect(int sex);
    }

}
