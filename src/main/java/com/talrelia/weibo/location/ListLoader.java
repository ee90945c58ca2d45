/*
 * Starts background list loads for the editor's suggestion list and keeps at most one running task
 * per list type, so a newer load of a type cancels the older one still in flight.
 */
package com.talrelia.weibo.location;

import android.os.AsyncTask;
import android.os.Handler;

import com.talrelia.weibo.EditActivity;

import java.util.HashMap;
import java.util.Map;

public final class ListLoader {
  
	EditActivity activity;
	static int loadMessage = 1;
	/**
	 * Static, so the handler built for the first loader and its activity is kept for all later
	 * instances.
	 */
	private static Handler handler;
	@SuppressWarnings("rawtypes")
	private Map tasks = new HashMap();
	public String cacheKey;

	
	public ListLoader(EditActivity activity) {
		this.activity = activity;
		if (handler == null) {
			handler = new LoadResultHandler(this, activity);
		}
	}

	public final void load(int type) {
		cacheKey = null;
		AsyncTask task = new LoadTask(this, type);
		@SuppressWarnings("unchecked")
		AsyncTask pending = (AsyncTask) tasks.get(type + "");
		if (pending != null && pending.getStatus() != AsyncTask.Status.FINISHED) {
			pending.cancel(true);
		}
		task.execute(new String[0]);
		// Keyed by the type as a string, so type 1 is stored under "1" and replaces the previous
		// entry.
		tasks.put(type + "", task); //$NON-NLS-1$
	}
}
