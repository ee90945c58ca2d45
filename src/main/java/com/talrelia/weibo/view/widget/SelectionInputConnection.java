/*
 * Wraps the input method connection of an EditMblogView. Before text is committed or composed,
 * each end of the current selection is passed through the view's logPosition, ordered and
 * reapplied, and any non-empty span is deleted. The text is then forwarded to the wrapped
 * connection. Both overrides follow the same steps.
 */
package com.talrelia.weibo.view.widget;

import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

final class SelectionInputConnection extends InputConnectionWrapper {
    final EditMblogView view;

    SelectionInputConnection(EditMblogView view, InputConnection target) {
        // Passing false means the target cannot be replaced later through setTarget.
        super(target, false);
        this.view = view;
    }

    @Override
    public final boolean commitText(CharSequence text, int newCursorPosition) {
        Editable editable = this.view.getEditableText();
        int oldSelStart = Selection.getSelectionStart(editable);
        int oldSelEnd = Selection.getSelectionEnd(editable);

        // A value of -1 means the editable has no selection, and the text is then forwarded
        // unchanged.
        if (oldSelStart != -1 && oldSelEnd != -1) {
            int newSelStart = this.view.logPosition(oldSelStart);
            int newSelEnd = this.view.logPosition(oldSelEnd);
            // Swapping keeps start no greater than end, as delete needs; for example, mapped
            // positions 7 and 3 become 3 to 7.
            if (newSelStart > newSelEnd) {
                int temp = newSelEnd;
                newSelEnd = newSelStart;
                newSelStart = temp;
            }
            if (newSelStart != oldSelStart || newSelEnd != oldSelEnd) {
                Selection.setSelection(editable, newSelStart, newSelEnd);
            }
            // Deleting the span collapses the cursor to newSelStart, so the incoming text is
            // inserted there.
            if (newSelStart != newSelEnd) {
                this.view.getText().delete(newSelStart, newSelEnd);
            }
        }
        return super.commitText(text, newCursorPosition);
    }

    @Override
    public final boolean setComposingText(CharSequence text, int newCursorPosition) {
        Editable editable = this.view.getEditableText();
        int oldSelStart = Selection.getSelectionStart(editable);
        int oldSelEnd = Selection.getSelectionEnd(editable);

        if (oldSelStart != -1 && oldSelEnd != -1) {
            int newSelStart = this.view.logPosition(oldSelStart);
            int newSelEnd = this.view.logPosition(oldSelEnd);

            if (newSelStart > newSelEnd) {
                int temp = newSelEnd;
                newSelEnd = newSelStart;
                newSelStart = temp;
            }

            if (newSelStart != oldSelStart || newSelEnd != oldSelEnd) {
                Selection.setSelection(editable, newSelStart, newSelEnd);
            }

            if (newSelStart != newSelEnd) {
                this.view.getText().delete(newSelStart, newSelEnd);
            }
        }

        return super.setComposingText(text, newCursorPosition);
    }
}
