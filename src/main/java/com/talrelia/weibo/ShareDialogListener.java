/*
 * Shares the detail screen's microblog by dialog choice: 0 opens an SMS composer, 1 sends it as
 * text with a subject, and any other index opens the editor in mode 0 to post it again. Each case
 * builds one intent, which is started at the end.
 */
package com.talrelia.weibo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talrelia.weibo.util.FileUtils;
import com.talrelia.weibo.util.StringUtils;
import com.talrelia.weibo.util.WeiboUtils;

import java.io.File;

final class ShareDialogListener implements DialogInterface.OnClickListener {

    final DetailMicroblogActivity detailActivity;
    
    ShareDialogListener(DetailMicroblogActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent intent;
        switch (which) {
            case 0:
                Uri.Builder builder = new Uri.Builder();
                // An sms URI with no recipient; the text travels in the sms_body extra. When the
                // post has an original picture, its URL follows on a new line after a
                // picture-address label.
                builder.scheme("sms");
                intent = new Intent(Intent.ACTION_SENDTO, builder.build());
                StringBuffer message = new StringBuffer(detailActivity.microblog.text);
                if (!StringUtils.isEmpty(detailActivity.microblog.originalPic))
                    message.append("\n图片地址:").append(detailActivity.microblog.originalPic);
                intent.putExtra("sms_body", message.toString());
                break;
            case 1:
                intent = new Intent(Intent.ACTION_SEND);
                StringBuffer newMessage = new StringBuffer(detailActivity.microblog.text);
                if (!StringUtils.isEmpty(detailActivity.microblog.originalPic))
                    newMessage.append("\n图片地址:").append(detailActivity.microblog.originalPic);
                // The message is formatted into the mail_body_text resource, and the subject comes
                // from a separate string resource.
                intent.putExtra(Intent.EXTRA_TEXT, detailActivity.getString(R.string.mail_body_text, newMessage.toString()));
                intent.putExtra(Intent.EXTRA_SUBJECT, detailActivity.getString(R.string.subject));
                intent.setType("application/octet-stream");
                break;
            default:
                intent = new Intent(detailActivity, EditActivity.class);
                intent.putExtra("mode", 0);
                // Text over 135 characters is passed unchanged; shorter text gets a space and the
                // bracketed app name appended.
                if (detailActivity.microblog.text.length() > 135)
                    intent.putExtra("text", detailActivity.microblog.text);
                else
                    intent.putExtra(
                            "text",
                            detailActivity.microblog.text + " ["
                                    + detailActivity.getString(R.string.app_name) + "]");
                // The middle picture is attached only when a file with its name already exists in
                // storage directory 1; otherwise the editor gets no image extra.
                String filename = FileUtils.getFileName(detailActivity.microblog.middlePic);
                String path = WeiboUtils.getStorageDir(1);
                File imageFile = new File(path, filename);
                if (imageFile.exists())
                    intent.putExtra("image", imageFile.getPath());
                break;
        }
        detailActivity.startActivity(intent);
    }

}
