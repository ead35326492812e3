package com.wellaren.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A background task: onPreExecute runs on the calling thread, doInBackground on a thread of its own, and
 * onPostExecute with its result on the main thread, after which the status is FINISHED.
 */
public abstract class AsyncTaskBase {

	public enum TaskStatus {
		PENDING, RUNNING, FINISHED
	}

	public volatile TaskStatus status = TaskStatus.PENDING;

	public final void executeMe() {
		status = TaskStatus.RUNNING;
		onPreExecute();
		final Handler mainThread = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			final Object result = doInBackground();
			mainThread.post(() -> {
				onPostExecute(result);
				status = TaskStatus.FINISHED;
			});
		}).start();
	}

	public final void execute(Void... params) {
		executeMe();
	}

	protected abstract Object doInBackground();

	protected abstract void onPreExecute();

	protected abstract void onPostExecute(Object result);

	protected abstract void onCancelled();
}
