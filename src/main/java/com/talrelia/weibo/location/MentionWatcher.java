/*
 * Drives the editor's suggestion popup for topics and mentions. insertTrigger inserts the trigger
 * text at the selection, records the editable span in range and expands the popup, and onExpand
 * then asks shareHelper to load items for the trigger type. Text edits shift the upper bound of
 * the range. Moving the cursor outside the range collapses the popup and moves the cursor to the
 * end of the range.
 */
package com.talrelia.weibo.location;

import android.text.Editable;

import com.talrelia.weibo.EditActivity;
import com.talrelia.weibo.R;
import com.talrelia.weibo.util.Logger;
import com.talrelia.weibo.view.editor.InputSuggestHandler;
import com.talrelia.weibo.view.editor.ScrollRange;
import com.talrelia.weibo.view.widget.DimensionListener;

public final class MentionWatcher extends InputSuggestHandler implements DimensionListener {
   Logger logger = new Logger(this.getClass());
   /**
    * Set before an edit made in code so that the cursor move it causes does not collapse the
    * popup; cleared after one cursor event.
    */
   public boolean ignoreNextChange = false;
   public boolean expanded = false;

   public MentionWatcher(EditActivity activity) {
      super(activity);
      // The trigger type starts at 0, the topic trigger. onExpand passes it to
      // shareHelper.
      this.triggerType = 0;
   }

   protected final void onExpand() {
      this.activity.suggestionAdapter.notifyDataSetChanged();
      this.activity.shareHelper.load(this.triggerType);
   }

   public final void insertTrigger(int triggerType) {
      this.triggerType = triggerType;
      // ready stays false while the text is being rewritten and becomes true once the range is in
      // place.
      this.ready = false;
      this.activity.suggestionList.setOnItemClickListener(new MentionItemClickListener(this, triggerType));
      int selectionStart = this.mblogView.getSelectionStart();
      int selectionEnd = this.mblogView.getSelectionEnd();
      String triggerText = this.activity.getString(triggerType == 0?R.string.input_text_topic:R.string.input_text_at);
      this.expand();
      this.range = new ScrollRange();
      this.ignoreNextChange = true;
      Editable editable = this.mblogView.getText();
      if(this.mblogView.hasSelection()) {
         editable.delete(selectionStart, selectionEnd);
      }

      editable.insert(selectionStart, triggerText);
      // the editable range excludes the leading trigger character (and the closing one for topics)
      int rangeStart = selectionStart + 1;
      // For a 4-character trigger inserted at 10, a topic gets range 11 to 13 and a mention gets
      // 11 to 14.
      int rangeEnd = triggerType == 0?selectionStart + triggerText.length() - 1:selectionStart + triggerText.length();
      this.range.setLower(rangeStart);
      this.range.setUpper(rangeEnd);
      this.mblogView.setSelection(rangeStart, rangeEnd);
      this.ready = true;
   }

   public final void onCursorMoved(int start, int end) {
      if(!this.ignoreNextChange && this.range != null && !this.range.isInside(start, end)) {
         this.collapse();
      }

      this.ignoreNextChange = false;
   }

   public final void onAfterTextChange(Editable editable) {
      // Text changes reach the base handler only while the popup is expanded.
      if(this.expanded) {
         super.onAfterTextChange(editable);
      }

   }

   public final void onBeforeTextChanged(CharSequence s, int start, int count, int after) {
      if(this.range != null) {
         // Keeps the upper bound in step with edits: replacing 2 characters with 5 moves it up by
         // 3.
         this.range.setUpper(this.range.getUpper() + after - count);
      }

      super.onBeforeTextChanged(s, start, count, after);
   }

   public final void collapse() {
      this.expanded = false;
      this.ignoreNextChange = false;
      // Must run before range is set to null; it leaves the cursor at the end of the edited span.
      this.activity.editText.setSelection(this.range.getUpper());
      this.range = null;
      super.collapse();
      this.activity.topicButton.setSelected(false);
   }

   public final void expand() {
      this.expanded = true;
      super.expand();
      this.activity.topicButton.setSelected(true);
   }
}
