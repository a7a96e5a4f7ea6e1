/*
 * Callback that receives the User picked for an @-mention.
 */
package com.brarivo.girlstribe.callback;

import com.brarivo.girlstribe.model.User;

/**
 * 艾特某人
 */
public interface OnCardAtClickListener {
    void onAtSomeClick(User user);
}
