/*
 * Shows a dialog with one text field in which a chat message is typed and sent in one of several
 * modes picked by four toggle labels, with an optional remaining count beside each. The toggles
 * keep at most one of the four mode flags true and swap the field's hint. The send label passes
 * the trimmed text and all four flags to the OnTextSendListener, then dismisses. show and dismiss
 * report visibility through inputTextIsShow, and a layout listener dismisses the dialog once the
 * soft keyboard closes. The listener must be set before the send label is tapped.
 */
package com.brarivo.txcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivo.txcloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Module:   TCInputTextMsgDialog
 * <p>
 * Function: 显示对话框输入文本
 */
public class TCInputTextMsgDialog extends Dialog {

    /**
     * The single input field; the send handler reads, trims and clears its text, and its hint
     * reflects the chosen mode.
     */
    private EditText messageTextView;

    private TextView ptMsgText;
    private TextView qcMsgText;
    private TextView lbMsgText;
    private TextView dhMsgText;
    /**
     * Count labels paired with the four toggles; each shows "x" plus its count, or nothing when
     * the count is zero or below.
     */
    private TextView tv_pt_num;
    private TextView tv_qc_num;
    private TextView tv_dh_num;
    private TextView tv_lb_num;
    /**
     * Keyboard height seen on the previous layout pass, taken as screen height minus the visible
     * frame bottom. It is used to spot the change from shown to hidden, and dismiss resets it to
     * 0.
     */
    private int mLastDiff = 0;
    private InputMethodManager imm;
    private RelativeLayout rlDlg;
    private TextView mConfirmArea;
    private Context mContext;

    private OnTextSendListener mOnTextSendListener;
    /**
     * Mode flags sent with each message. Every toggle handler writes all four, so at most one is
     * true at any time; all false means the plain mode.
     */
    private boolean mDanmuOpen = false;
    private boolean mQcDanmuOpen = false;
    private boolean mDhDanmuOpen = false;
    private boolean mHornOpen = false;
    /**
     * Hints loaded once in the constructor; ptmsgHint is restored whenever a mode is switched off.
     */
    private String ptmsgHint;
    private String danmuHint;
    private String qcdanmuHint;
    private String dhdanmuHint;
    private String hornHint;

    /**
     * Remaining counts kept so that show can redraw the count labels each time the dialog opens.
     */
    private int ptCount = 0;
    private int qcCount = 0;
    private int dhCount = 0;
    private int lbCount = 0;

    /**
     * Builds the whole view and wires every handler. The context argument is also used inside the
     * handlers for colours and for the length toast.
     */
    public TCInputTextMsgDialog(final Context context, int theme) {
        super(context, theme);
        mContext = context;
        ptmsgHint = getContext().getResources().getString(R.string.chatEtHint);
        danmuHint = getContext().getResources().getString(R.string.hint_send_danmu);
        qcdanmuHint = getContext().getResources().getString(R.string.hint_send_qcdanmu);
        dhdanmuHint= getContext().getResources().getString(R.string.hint_send_dhdanmu);
        hornHint= getContext().getResources().getString(R.string.hint_send_horn);
        setContentView(R.layout.dialog_input_text2);
        ptMsgText = (TextView) findViewById(R.id.tv_pt_msg);
        qcMsgText = (TextView) findViewById(R.id.tv_qc_msg);
        dhMsgText = (TextView) findViewById(R.id.tv_dh_msg);
        lbMsgText = (TextView) findViewById(R.id.tv_lb_msg);
        tv_pt_num = (TextView) findViewById(R.id.tv_pt_num);
        tv_qc_num = (TextView) findViewById(R.id.tv_qc_num);
        tv_dh_num = (TextView) findViewById(R.id.tv_dh_num);
        tv_lb_num = (TextView) findViewById(R.id.tv_lb_num);
        messageTextView = (EditText) findViewById(R.id.et_input_message);
        // Plain text class without a multi-line flag, so the field stays single-line and editor
        // actions reach the listener below.
        messageTextView.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        // CLEAR mode wipes the pixels of the background drawable whatever the colour, which hides
        // the field's default background.
        messageTextView.getBackground().setColorFilter(context.getResources().getColor(R.color.transparent), PorterDuff.Mode.CLEAR);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Pans the window so the focused field stays visible above the keyboard, instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        LinearLayout rldlgview = (LinearLayout) findViewById(R.id.rl_inputdlg_view);
        //初始化点击事件
        ptMsgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: a second tap on the active label resets all four labels and flags to the
                // plain mode. Otherwise this label gets the filled shape and white text and the
                // other three are dimmed. Example: with the qc mode on, tapping here sets
                // mDanmuOpen true, mQcDanmuOpen false and the hint to danmuHint.
                if (mDanmuOpen) {
                    ptMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    ptMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    qcMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    qcMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    dhMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    dhMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    lbMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    lbMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    mDanmuOpen = false;
                    mQcDanmuOpen = false;
                    mDhDanmuOpen = false;
                    mHornOpen = false;
                    messageTextView.setHint(ptmsgHint);
                } else {
                    ptMsgText.setBackgroundResource(R.drawable.chat_shape);
                    ptMsgText.setTextColor(context.getResources().getColor(R.color.white));
                    qcMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    qcMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    dhMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    dhMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    lbMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    lbMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    mDanmuOpen = true;
                    mQcDanmuOpen = false;
                    mDhDanmuOpen = false;
                    mHornOpen = false;
                    messageTextView.setHint(danmuHint);
                }
            }
        });
        // Same toggle pattern, driving mQcDanmuOpen and using qcdanmuHint as the active hint.
        qcMsgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQcDanmuOpen) {
                    ptMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    ptMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    qcMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    qcMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    dhMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    dhMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    lbMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    lbMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    mDanmuOpen = false;
                    mQcDanmuOpen = false;
                    mDhDanmuOpen = false;
                    mHornOpen = false;
                    messageTextView.setHint(ptmsgHint);
                } else {
                    ptMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    ptMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    qcMsgText.setBackgroundResource(R.drawable.chat_shape);
                    qcMsgText.setTextColor(context.getResources().getColor(R.color.white));
                    dhMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    dhMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    lbMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    lbMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    mDanmuOpen = false;
                    mQcDanmuOpen = true;
                    mDhDanmuOpen = false;
                    mHornOpen = false;
                    messageTextView.setHint(qcdanmuHint);

                }
            }
        });
        // Same toggle pattern, driving mDhDanmuOpen and using dhdanmuHint.
        dhMsgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDhDanmuOpen) {
                    ptMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    ptMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    qcMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    qcMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    dhMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    dhMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    lbMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    lbMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    mDanmuOpen = false;
                    mQcDanmuOpen = false;
                    mDhDanmuOpen = false;
                    mHornOpen = false;
                    messageTextView.setHint(ptmsgHint);
                } else {
                    ptMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    ptMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    qcMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    qcMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    dhMsgText.setBackgroundResource(R.drawable.chat_shape);
                    dhMsgText.setTextColor(context.getResources().getColor(R.color.white));
                    lbMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    lbMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    mDanmuOpen = false;
                    mQcDanmuOpen = false;
                    mDhDanmuOpen = true;
                    mHornOpen = false;
                    messageTextView.setHint(dhdanmuHint);

                }
            }
        });
        //喇叭
        lbMsgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern, driving mHornOpen and using hornHint.
                if (mHornOpen) {
                    ptMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    ptMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    qcMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    qcMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    dhMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    dhMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    lbMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    lbMsgText.setTextColor(context.getResources().getColor(R.color.drop_pop_menu_bg_color));
                    mDanmuOpen = false;
                    mQcDanmuOpen = false;
                    mDhDanmuOpen = false;
                    mHornOpen = false;
                    messageTextView.setHint(ptmsgHint);
                } else {
                    ptMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    ptMsgText.setTextColor(context.getResources()
                            .getColor(R.color.drop_pop_menu_bg_color));
                    qcMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    qcMsgText.setTextColor(context.getResources()
                            .getColor(R.color.drop_pop_menu_bg_color));
                    dhMsgText.setBackgroundResource(R.drawable.chat_shape_other);
                    dhMsgText.setTextColor(context.getResources()
                            .getColor(R.color.drop_pop_menu_bg_color));
                    lbMsgText.setBackgroundResource(R.drawable.chat_shape);
                    lbMsgText.setTextColor(context.getResources().getColor(R.color.white));
                    mDanmuOpen = false;
                    mQcDanmuOpen = false;
                    mDhDanmuOpen = false;
                    mHornOpen = true;
                    messageTextView.setHint(hornHint);

                }
            }
        });
        // Starts on the plain-mode hint, the same string resource as ptmsgHint, since all flags
        // begin false.
        setHint();

        messageTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 4 only dismisses, leaving the text in place and returning false so the
                // event is not marked handled. IME_ACTION_DONE and KEYCODE_ENTER share one branch
                // that always returns true. It hides the keyboard and dismisses only when the
                // field is non-empty, so an empty field keeps the dialog open. None of these
                // branches calls onTextSend.
                switch (actionId) {
                    case 4:
                        dismiss();
                        return false;
                    case EditorInfo.IME_ACTION_DONE:
                    case KeyEvent.KEYCODE_ENTER:
                        if (messageTextView.getText().length() > 0) {
                            imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                            dismiss();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });

        mConfirmArea = (TextView) findViewById(R.id.tv_live_in_send);
        mConfirmArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text decides everything below, so input made only of whitespace
                // counts as empty.
                String msg = messageTextView.getText().toString().trim();
                if (!TextUtils.isEmpty(msg)) {
                    // Length is counted in UTF-16 chars of the trimmed text. 60 passes; 61 shows a
                    // toast and returns before the clearing line, so the typed text stays for
                    // editing.
                    if(msg.length()>60){
                        Toast.makeText(context,"聊天不能超过60个字",Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        // The listener is called without a null check, so setmOnTextSendListener
                        // must have run before this tap. The text is cleared before dismiss, and
                        // dismiss then reports the dialog as hidden.
                        mOnTextSendListener.onTextSend(msg, mDanmuOpen, mQcDanmuOpen, mDhDanmuOpen, mHornOpen);
                        imm.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED);
                        imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                        messageTextView.setText("");
                        dismiss();
                    }

                }
                // Reached for empty or whitespace-only input as well as after a send, so blank
                // input is wiped while the dialog stays open.
                messageTextView.setText(null);
            }
        });

        messageTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Logs each key and returns false, so keys still go on to the field's normal
                // handling.
                Log.d("My test", "onKey " + keyEvent.getCharacters());
                return false;
            }
        });

        rlDlg = (RelativeLayout) findViewById(R.id.rl_outside_view);
        rlDlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() != R.id.rl_inputdlg_view) {
                }
            }
        });


        // Watches layout changes of the dialog content to detect the keyboard closing, comparing
        // each pass with the one before.
        rldlgview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
                    View view,
                    int left, int top,
                    int right, int bottom,
                    int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {

                //获取View可见区域的bottom
                Rect r = new Rect();
                // Example: a root height of 1920 and a visible bottom of 1100 give a difference of
                // 820 while the keyboard is up. When it closes, the bottom returns to 1920 and the
                // difference drops to 0. With mLastDiff still 820, the dialog dismisses.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;

                // 软键盘收起时关闭对话框
                if (heightDifference <= 0 && mLastDiff > 0) {
                    dismiss();
                }
                // Stored after the check so the next pass compares against this one. A pass with
                // no keyboard following another with no keyboard (0 after 0) does not dismiss.
                mLastDiff = heightDifference;
            }
        });

        // A tap that reaches this layout itself, rather than being consumed by a child, hides the
        // keyboard and closes the dialog.
        rldlgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                dismiss();
            }
        });

    }

    /**
     * Stores the four counts for later show calls and, when the labels exist, updates them at
     * once. A count of 3 shows "x3", while 0 or a negative count shows an empty label.
     */
    public void setRestCount(int ptCount, int qcCount, int dhCount, int lbCount) {
        this.ptCount = ptCount;
        this.qcCount = qcCount;
        this.dhCount = dhCount;
        this.lbCount = lbCount;
        if (tv_pt_num != null) {
            tv_pt_num.setText(ptCount > 0 ? ("x" + ptCount) : "");

        }
        if (tv_qc_num != null) {
            tv_qc_num.setText(qcCount > 0 ? ("x" + qcCount) : "");

        }
        if (tv_dh_num != null) {
            tv_dh_num.setText(dhCount > 0 ? ("x" + dhCount) : "");

        }
        if (tv_lb_num != null) {
            tv_lb_num.setText(lbCount > 0 ? ("x" + lbCount) : "");

        }

    }

    /**
     * Resets the field's hint to the plain-mode string without touching the mode flags or label
     * styles.
     */
    public void setHint() {
        messageTextView.setHint(getContext().getResources().getString(R.string.chatEtHint));
    }

    /**
     * Builds a fresh list of three menu items with ids 1, 2 and 3 and fixed Chinese labels.
     */
    private List<com.brarivo.txcloud.popmenu.MenuItem> getIconMenuList() {
        List<com.brarivo.txcloud.popmenu.MenuItem> list = new ArrayList<>();
        list.add(new com.brarivo.txcloud.popmenu.MenuItem(1, "聊天"));
        list.add(new com.brarivo.txcloud.popmenu.MenuItem(2, "弹幕"));
        list.add(new com.brarivo.txcloud.popmenu.MenuItem(3, "喇叭"));
        return list;
    }

    /**
     * Sets the receiver for sent text and visibility changes. If it stays null, show and dismiss
     * skip their callbacks, but the send label requires it.
     */
    public void setmOnTextSendListener(OnTextSendListener mOnTextSendListener) {
        this.mOnTextSendListener = mOnTextSendListener;
    }

    /**
     * Each close path in this class ends here: send, editor action, background tap and keyboard
     * close. mLastDiff is reset so the next opening starts without a stale keyboard height.
     * Keyboard hiding and the hidden notice happen only when a listener is set.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mLastDiff = 0;
        if (mOnTextSendListener != null) {
            hidSoftKeyBoard();
            mOnTextSendListener.inputTextIsShow(false);
        }
    }

    /**
     * Looks up its own InputMethodManager, asks it to show the keyboard for the field, then hides
     * it using the field's window token.
     */
    private void hidSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
    }

    /**
     * Prefills the field; a null argument is ignored, so the current text stays.
     */
    public void setMsg(String Msg) {
        if (Msg != null) {
            messageTextView.setText(Msg);
        }
    }

    /**
     * Notifies the listener first, then redraws the count labels from the stored counts. Values
     * given to setRestCount before the dialog opened are therefore shown.
     */
    @Override
    public void show() {
        super.show();
        if (mOnTextSendListener != null) {
            mOnTextSendListener.inputTextIsShow(true);
        }
        tv_pt_num.setText(ptCount > 0 ? ("x" + ptCount) : "");
        tv_qc_num.setText(qcCount > 0 ? ("x" + qcCount) : "");
        tv_dh_num.setText(dhCount > 0 ? ("x" + dhCount) : "");
        tv_lb_num.setText(lbCount > 0 ? ("x" + lbCount) : "");
    }

    /**
     * Callback from the dialog. onTextSend receives the trimmed message of 1 to 60 chars and the
     * four mode flags, at most one of them true. inputTextIsShow receives true from show and false
     * from dismiss.
     */
    public interface OnTextSendListener {
        void onTextSend(String msg, boolean tanmuOpen, boolean qcDanmuOpen, boolean dhDanmuOpen, boolean hornOpen);

        void inputTextIsShow(boolean show);
    }
}
