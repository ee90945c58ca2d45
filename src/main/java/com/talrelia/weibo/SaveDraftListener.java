package com.talrelia.weibo;

import android.content.DialogInterface;

/** Saves the editor's content as a draft and closes the editor. */
final class SaveDraftListener implements DialogInterface.OnClickListener {

	private final EditActivity activity;

	SaveDraftListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		EditActivity.saveDraftAndFinish(activity);
	}
}
