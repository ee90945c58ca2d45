/*
 * Inserts a picked emotion name into the editor as a bracketed tag in place of any selected text,
 * re-renders emoticon spans over the whole text, then puts the cursor right after the tag.
 */
package com.talrelia.weibo;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.talrelia.weibo.util.WeiboUtils;
import com.talrelia.weibo.view.widget.TextPickListener;

final class EmotionInsertListener implements TextPickListener {

    final EditActivity editActivity;

    EmotionInsertListener(EditActivity editActivity) {
        this.editActivity = editActivity;
    }
    
    @Override
    public final void onTextPicked(String text) {
        // Replace the current selection with the picked emotion tag
        // A selection made backwards has its start after its end.
        int selectStart = editActivity.editText.logPosition(Math.min(editActivity.editText
                .getSelectionStart(), editActivity.editText.getSelectionEnd()));
        // Both ends pass through the editor's logPosition, and those results index the plain-text
        // copy taken below.
        int selectEnd = editActivity.editText.logPosition(Math.max(editActivity.editText
                .getSelectionStart(), editActivity.editText.getSelectionEnd()));
        String oldText = editActivity.editText.getText().toString();
        String replaceText = "[" + text + "]";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(oldText, 0, selectStart);
        builder.append(replaceText);
        // Example: text "abcd" with "bc" selected and "smile" picked gives "a[smile]d", and the
        // cursor goes to 1 + 7 = 8.
        builder.append(oldText, selectEnd, oldText.length());
        // The text is rebuilt from a plain string, so spans for every tag, old and new, are
        // created again here.
        WeiboUtils.applyEmoticonSpans(editActivity, builder);
        editActivity.editText.setText(builder, TextView.BufferType.SPANNABLE);
        editActivity.editText.setSelection(selectStart + replaceText.length());
    }

}
