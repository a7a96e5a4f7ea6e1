/*
 * Dialog that inflates one layout into itself when constructed and applies an optional width,
 * height, gravity and window animation each time it is shown. A negative value for any of those
 * four leaves that window attribute as the style set it.
 */
package com.brarivo.girlstribe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class BaseDialog extends Dialog {

    View view;
    int width;
    int height;
    int gravity;
    int anim;

    public BaseDialog(Context context, @StyleRes int style, @LayoutRes int layout, int width, int height, int gravity, int anim, boolean isCanceledOnTouchOutside) {
        super(context, style);
        setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        this.width=width;
        this.height=height;
        this.gravity=gravity;
        this.anim=anim;
        view = LayoutInflater.from(context).inflate(layout,null);
        setContentView(view);
    }

    @Override
    public void show() {
        // The attributes are changed after super.show(). Because MATCH_PARENT is -1 and
        // WRAP_CONTENT is -2, passing either as a width or height counts as negative here and is
        // skipped.
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        if (width>=0){
            attributes.width  =  width;
        }
        if (height>=0){
            attributes.height  = height;
        }

        if (gravity>=0){
            attributes.gravity  = gravity;
        }

        if (anim>=0){
            attributes.windowAnimations=anim;
        }
        getWindow().setAttributes(attributes);
    }
}
