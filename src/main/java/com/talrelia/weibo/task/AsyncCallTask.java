/*
 * Runs one keyed job on AsyncTask: the work and each lifecycle step go to a TaskCallback with the
 * same key, so one callback can tell several tasks apart.
 */
package com.talrelia.weibo.task;

import android.os.AsyncTask;

// 异步任务执行器
public final class AsyncCallTask extends AsyncTask<Object, Integer, Object> implements ProgressListener {

	//标识
	String taskKey;
	TaskCallback callback;

	public AsyncCallTask(String taskKey, TaskCallback callback) {
		this.taskKey = taskKey;
		this.callback = callback;
	}

	/**
	 * The work gets this task as its listener; publishProgress moves the update to the UI thread.
	 */
	public final void onProgress(Integer... values) {
		publishProgress(values);
	}

	protected final Object doInBackground(Object... params) {
		//在后台线程中执行
		return callback.runInBackground(taskKey, this, params);
	}

	// 任务取消时通知回调
	protected final void onCancelled() {
		callback.notifyCancelled(taskKey);
	}

	// 在UI线程上处理执行结果
	protected final void onPostExecute(Object result) {
		callback.notifyPostExecute(taskKey, result);
	}

	protected final void onPreExecute() {
		callback.notifyPreExecute(taskKey);
	}

	protected final void onProgressUpdate(Integer... values) {
		// Only the key reaches the callback, not the progress values.
		callback.notifyProgress(taskKey);
	}
}
