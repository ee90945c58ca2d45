/*
 * Hides the editor's keyboard with toggleKeyboard(false) whenever the watched view loses focus;
 * gaining focus does nothing.
 */
package com.talrelia.weibo;

import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener {

    final EditActivity editActivity;

    FocusChangeListener(EditActivity editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            editActivity.toggleKeyboard(false);
        }
    }
}
