package com.midatec.pujia8interface.tools;

import android.os.AsyncTask;

public class TaskUtils {

	@SafeVarargs
	public static <Params, Progress, Result> void executeAsyncTask(
			AsyncTask<Params, Progress, Result> task, Params... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
