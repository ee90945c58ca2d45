/*
 * Receives keyed task work and lifecycle events; AsyncCallTask calls runInBackground on its worker
 * thread and the notify methods on the UI thread.
 */
package com.talrelia.weibo.task;

public interface TaskCallback {

	//在后台线程中执行任务
	public abstract Object runInBackground(String taskKey, ProgressListener listener, Object... args);

	//通知任务准备加载
	public abstract void notifyPreExecute(String taskKey);
	
	//通知任务加载完毕
	public abstract void notifyPostExecute(String taskKey, Object result);

	//通知执行进度
	public abstract void notifyProgress(String taskKey);

	//通知任务被取消
	public abstract void notifyCancelled(String taskKey);

}
