/*
 * Lets background work report progress to the task running it.
 */
package com.talrelia.weibo.task;

public interface ProgressListener {

   //加载时的进度显示
	public abstract void onProgress(Integer... values);
}
