/*
 * Keeps one shared set of live-room dialog fragments and shows them on demand. A single instance,
 * reached through ins(), holds at most one object of each dialog type. Each show method creates
 * its dialog on first use, passes the call's data through a setter or an arguments Bundle, then
 * shows it under a fixed tag on a fragment manager. setMessage forwards incoming messages to the
 * message and letter dialogs when they exist. The clear methods drop cached references so the next
 * show call builds a new dialog.
 */
package com.brarivo.girlstribe.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.blankj.utilcode.util.LogUtils;
import com.dorbedor.baselibrary.base.BaseFragment;
import com.brarivo.girlstribe.model.Message;
import com.brarivo.girlstribe.model.User;
import com.brarivo.girlstribe.ui.dialog.AuthorCardDialog;
import com.brarivo.girlstribe.ui.dialog.BuyGuardDialog;
import com.brarivo.girlstribe.ui.dialog.Game501HistoryDialog;
import com.brarivo.girlstribe.ui.dialog.Game502HistoryDialog;
import com.brarivo.girlstribe.ui.dialog.Game504HistoryDialog;
import com.brarivo.girlstribe.ui.dialog.GameNoticeDialog;
import com.brarivo.girlstribe.ui.dialog.LetterDialog;
import com.brarivo.girlstribe.ui.dialog.LiveTaskDialog;
import com.brarivo.girlstribe.ui.dialog.MessageDialog;
import com.brarivo.girlstribe.ui.dialog.UserInfoCardDialog;

public class LiveDialogManager {
    /**
     * Each of these fields is null until its show method first runs, and again after a clear
     * method; otherwise the same dialog object is reused on every show call.
     */
    private UserInfoCardDialog userCardDialog;
    private LiveTaskDialog liveTaskDialog;
    private GameNoticeDialog gameNoticeDialog;
    private Game501HistoryDialog game501HistoryDialog;
    private Game502HistoryDialog game502HistoryDialog;
    private Game504HistoryDialog game504HistoryDialog;
    private MessageDialog messageDialog;
    private LetterDialog letterDialog;
    private AuthorCardDialog authorCardDialog;
    private BuyGuardDialog buyGuardDialog;

    /**
     * Returns the one shared manager; callers share all the cached dialogs, so a clear from one
     * caller affects every other caller.
     */
    public static LiveDialogManager ins() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is built when this class is first loaded, which happens on the
     * first ins() call, and the JVM's class initialization ensures only one instance is made.
     */
    private static class InstanceHolder {
        private static LiveDialogManager instance = new LiveDialogManager();
    }

    private LiveDialogManager() {

    }

    /**
     * The user, author id and live id are set on the cached card before each show, so a reused
     * card displays the latest values rather than those from an earlier call.
     */
    public void showUserCardDialog(BaseFragment baseFragment, User user, int liveId, long authorId) {
        if (userCardDialog == null) {
            userCardDialog = new UserInfoCardDialog();
        }
        userCardDialog.setData(user, authorId, liveId);
        userCardDialog.show(baseFragment.getFragmentManager(), "UserInfoCardDialog");
    }

    public void showAuthorCardDialog(BaseFragment baseFragment, User user, int liveId, long authorId) {
        if (authorCardDialog == null) {
            authorCardDialog = new AuthorCardDialog();
        }
        authorCardDialog.setData(user, authorId, liveId);
        authorCardDialog.show(baseFragment.getFragmentManager(), "AuthorCardDialog");
    }

    /**
     * Only the author id is passed; the buy-guard dialog receives nothing else from here.
     */
    public void showBuyGuardDialog(BaseFragment baseFragment, long authorId) {
        if (buyGuardDialog == null) {
            buyGuardDialog = new BuyGuardDialog();
        }
        buyGuardDialog.setAuthorId(authorId);
        buyGuardDialog.show(baseFragment.getFragmentManager(), "BuyGuardDialog");
    }

    /**
     * The task string is handed over through getTaskData before show, on both new and reused
     * dialogs.
     */
    public void showLiveTaskDialog(BaseFragment baseFragment, String data) {
        if (liveTaskDialog == null) {
            liveTaskDialog = new LiveTaskDialog();
        }
        liveTaskDialog.getTaskData(data);
        liveTaskDialog.show(baseFragment.getFragmentManager(), "LiveTaskDialog");
    }

    /**
     * The notice reaches the dialog in one of two ways. On first creation it goes in the arguments
     * Bundle under "notice"; when the dialog is already cached, setNotice replaces the text
     * instead.
     */
    public void showgameNoticeDialog(BaseFragment baseFragment, String data) {
        LogUtils.e("refresh url " + data);
        if (gameNoticeDialog == null) {
            gameNoticeDialog = new GameNoticeDialog();
            Bundle bundle = new Bundle();
            bundle.putString("notice", data);
            gameNoticeDialog.setArguments(bundle);
        } else {
            gameNoticeDialog.setNotice(data);
        }
        gameNoticeDialog.show(baseFragment.getFragmentManager(), "GameNoticeDialog");
    }

    /**
     * Both branches put a fresh Bundle with the history string under "data". A reused dialog
     * therefore gets its arguments replaced rather than merged with the previous ones.
     */
    public void showGame501HistoryDialog(BaseFragment baseFragment, String data) {
        if (game501HistoryDialog == null) {
            game501HistoryDialog = new Game501HistoryDialog();
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            game501HistoryDialog.setArguments(bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            game501HistoryDialog.setArguments(bundle);
        }
        game501HistoryDialog.show(baseFragment.getFragmentManager(), "Game501HistoryDialog");
    }

    public void showGame504HistoryDialog(BaseFragment baseFragment, String data) {
        if (game504HistoryDialog == null) {
            game504HistoryDialog = new Game504HistoryDialog();
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            game504HistoryDialog.setArguments(bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            game504HistoryDialog.setArguments(bundle);
        }
        game504HistoryDialog.show(baseFragment.getFragmentManager(), "Game504HistoryDialog");
    }

    public void showGame502HistoryDialog(BaseFragment baseFragment, String data) {
        if (game502HistoryDialog == null) {
            game502HistoryDialog = new Game502HistoryDialog();
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            game502HistoryDialog.setArguments(bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            game502HistoryDialog.setArguments(bundle);
        }
        game502HistoryDialog.show(baseFragment.getFragmentManager(), "Game502HistoryDialog");
    }

    /**
     * The message dialog gets no data here; new messages reach it later through setMessage.
     */
    public void showLiveMessageDialog(BaseFragment baseFragment, long myAuthorId) {
        LogUtils.e("showLiveMessageDialog");
        if (messageDialog == null) {
            messageDialog = new MessageDialog();
        }
        messageDialog.show(baseFragment.getFragmentManager(), "MessageDialog");
    }

    /**
     * Takes a FragmentManager directly instead of a BaseFragment. Each call replaces the arguments
     * with the other user's uid, name and avatar, so a reused letter dialog shows the latest
     * conversation partner.
     */
    public void showLiveLetterDialog(FragmentManager fragmentManager, long otherUid, String name, String avatar) {
        LogUtils.e("showLiveLetterDialog");
        if (letterDialog == null) {
            letterDialog = new LetterDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putLong("otherUid", otherUid);
        bundle.putString("name", name);
        bundle.putString("avatar", avatar);
        letterDialog.setArguments(bundle);
        letterDialog.show(fragmentManager, "LetterDialog");
    }

    /**
     * Forwards a message to whichever chat dialogs exist. The message dialog receives it whenever
     * it is cached, even if not showing. The letter dialog receives it only while isAdded() is
     * true, meaning it is currently attached to a FragmentManager.
     */
    public void setMessage(Message message) {
        LogUtils.e("setMessage message : " + message);
        if (messageDialog != null) {
            messageDialog.receiveNewMessage(message);
        }
        if (letterDialog != null && letterDialog.isAdded()) {
            letterDialog.receiveNewMessage(message);
        }
    }

    /**
     * Nulls all ten cached references without dismissing them. Any dialog still on screen stays
     * up, but the next show call creates a new object.
     */
    public void clear() {
        if (userCardDialog != null) {
            userCardDialog = null;
        }
        if (liveTaskDialog != null) {
            liveTaskDialog = null;
        }
        if (messageDialog != null) {
            messageDialog = null;
        }
        if (letterDialog != null) {
            letterDialog = null;
        }
        if (gameNoticeDialog != null) {
            gameNoticeDialog = null;
        }
        if (game501HistoryDialog != null) {
            game501HistoryDialog = null;
        }
        if (game502HistoryDialog != null) {
            game502HistoryDialog = null;
        }
        if (game504HistoryDialog != null) {
            game504HistoryDialog = null;
        }
        if (authorCardDialog != null) {
            authorCardDialog = null;
        }
        if (buyGuardDialog != null) {
            buyGuardDialog = null;
        }
    }

    /**
     * The single-dialog clear methods below drop one cached reference each, leaving the other
     * cached dialogs available for reuse.
     */
    public void clearGameNotice() {
        if (gameNoticeDialog != null) {
            gameNoticeDialog = null;
        }
    }

    public void clearUserCardDialog() {
        if (userCardDialog != null) {
            userCardDialog = null;
        }
    }

    public void clearBuyGuardDialog() {
        if (buyGuardDialog != null) {
            buyGuardDialog = null;
        }
    }

    public void clearMessageDialog() {
        if (messageDialog != null) {
            messageDialog = null;
        }
    }

    /**
     * After this, setMessage stops forwarding to the letter dialog until showLiveLetterDialog
     * creates a new one.
     */
    public void clearLetterDialog() {
        if (letterDialog != null) {
            letterDialog = null;
        }
    }

    public void clearAuthorDialog() {
        if (authorCardDialog != null) {
            authorCardDialog = null;
        }
    }
}
