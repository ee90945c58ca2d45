/*
 * Acts on the choice picked in a comment's dialog. Index 0 opens EditActivity in mode 3 to reply,
 * passing the replied status id and the comment's id, author name and text. Index 1 opens the
 * author's UserInfoActivity by uid, and any other index opens the original status in
 * DetailMicroblogActivity.
 */
package com.talrelia.weibo;

import android.content.DialogInterface;
import android.content.Intent;

import com.talrelia.weibo.model.Comment;

final class MsgGroupDialogClickListener implements DialogInterface.OnClickListener {
	
	final MsgGroupActivity activity;
	private final Comment item;

	MsgGroupDialogClickListener(MsgGroupActivity activity, Comment item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent;
		switch (which) {
			case 0:// 回复
				intent = new Intent(activity, EditActivity.class);
				intent.putExtra("mode", 3);
				intent.putExtra("id", item.replyTo.id);
				intent.putExtra("cid", new String[] { item.id,
						item.user.name, item.text });
				activity.startActivity(intent);
				break;
			case 1:// 用户主页
				intent = new Intent(activity, UserInfoActivity.class);
				intent.putExtra("isUid", true);
				intent.putExtra("ukey", item.user.id);
				activity.startActivity(intent);
				break;
			default:// 原文
				intent = new Intent(activity, DetailMicroblogActivity.class);
				intent.putExtra("mblog", item.replyTo);
				activity.startActivity(intent);
				break;
		}
	}

}
