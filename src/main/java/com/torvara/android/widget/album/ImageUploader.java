/*
 * Runs submitted jobs one at a time on a single worker thread and keeps their futures by key. A
 * key already pending is not submitted again. A key stays pending until cancel or removeTask drops
 * it, even after its job finishes.
 */
package com.torvara.android.widget.album;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.Logger;

public class ImageUploader {
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	private HashMap<String, Future<?>> pendingTasks = new HashMap<String, Future<?>>();

	public void submitTask(String key, Runnable runnable) {
		if (key == null) {
			Logger.log("ImageUploader", "url cannot be null!");
		} else if (!pendingTasks.containsKey(key)) {
			Future<?> task = executor.submit(runnable);
			pendingTasks.put(key, task);
		}
	}
	
	/**
	 * b is Future.cancel's mayInterruptIfRunning: true interrupts a running job.
	 */
	public void cancel(String key, boolean b) {
		Future<?> task = pendingTasks.get(key);
		if(task != null) {
			task.cancel(b);
			pendingTasks.remove(key);
		}
	}
	
	/**
	 * Forgets the key without cancelling its job.
	 */
	public void removeTask(String key) {
		pendingTasks.remove(key);
	}
}
