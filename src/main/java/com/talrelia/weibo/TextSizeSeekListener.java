/*
 * Applies each seek bar change at once. It converts progress to a size through
 * ScanModeActivity.toTextSize, resizes the preview text, formats the size label, stores the raw
 * progress as TextSize and sets AppSettings.textSize.
 */
package com.talrelia.weibo;

import android.widget.SeekBar;

final class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final ScanModeActivity activity;
	
	TextSizeSeekListener(ScanModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		final String style = activity.getResources().getString(R.string.setting_text_size);
		final float size = ScanModeActivity.toTextSize(progress);
		
		activity.itemContentText.setTextSize(size);
		activity.sizeLabel.setText(String.format(style, size));
		
		activity.prefsEditor.putInt("TextSize", progress);
		AppSettings.textSize = size;
		// The preference is committed on every progress change, including each step of a drag.
		activity.prefsEditor.commit();
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		
	}

}
