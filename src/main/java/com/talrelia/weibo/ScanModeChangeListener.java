/*
 * Switches the list display mode from a radio group and updates the view visibility, the stored
 * preference and AppSettings.scanMode together. Classic maps to 1 and hides the upload picture
 * view, text maps to 2 and hides both the preview and the picture, and any other id maps to 0 with
 * both shown.
 */
package com.talrelia.weibo;

import android.view.View;
import android.widget.RadioGroup;

final class ScanModeChangeListener implements RadioGroup.OnCheckedChangeListener {
	
    final ScanModeActivity activity;
    
    ScanModeChangeListener(ScanModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
    	switch (checkedId) {
        case R.id.mode_classic:
        	activity.previewItem.setVisibility(View.VISIBLE);
        	activity.uploadPicView.setVisibility(View.GONE);
        	activity.prefsEditor.putInt("ScanMode", 1);
        	
        	AppSettings.scanMode = 1;
            break;
        case R.id.mode_text:
        	activity.previewItem.setVisibility(View.GONE);
        	activity.uploadPicView.setVisibility(View.GONE);
        	activity.prefsEditor.putInt("ScanMode", 2);
        	
        	AppSettings.scanMode = 2;
            break;
        default:
        	activity.previewItem.setVisibility(View.VISIBLE);
        	activity.uploadPicView.setVisibility(View.VISIBLE);
        	activity.prefsEditor.putInt("ScanMode", 0);
        	
        	AppSettings.scanMode = 0;
            break;
        }
    	// A single commit after the switch persists whichever ScanMode value was written.
    	activity.prefsEditor.commit();
	}
	
	
	
}
