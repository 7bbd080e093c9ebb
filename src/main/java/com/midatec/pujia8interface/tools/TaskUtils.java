package com.midatec.pujia8interface.tools;

import android.os.AsyncTask;

public class TaskUtils {

	public static void executeAsyncTask(AsyncTask<Object, Object, Object> task) {
		// The shared pool lets tasks run side by side, not one after another as with execute().
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
