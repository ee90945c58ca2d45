/*
 * Replaces the text in the watcher's edit range with the tapped suggestion and places the cursor
 * after it.
 */
package com.talrelia.weibo.location;

import android.view.View;
import android.widget.AdapterView;

import com.talrelia.weibo.adapter.SuggestionItemView;

final class MentionItemClickListener implements AdapterView.OnItemClickListener {
   final MentionWatcher watcher;
   private final int mode;

   MentionItemClickListener(MentionWatcher watcher, int mode) {
      this.watcher = watcher;
      this.mode = mode;
   }

   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      String text = ((SuggestionItemView)view).getText();
      // Both bounds are read before collapse, which sets the range to null.
      int start = this.watcher.range.getLower();
      int end = this.watcher.range.getUpper();
      // A topic (mode 0) also skips the closing character: start 5 with a 3-character text gives
      // cursor 9, and a mention gives 8.
      int cursor = this.mode == 0?start + text.length() + 1:start + text.length();
      this.watcher.collapse();
      this.watcher.mblogView.getText().replace(start, end, text);
      this.watcher.mblogView.setSelection(cursor, cursor);
   }
}
