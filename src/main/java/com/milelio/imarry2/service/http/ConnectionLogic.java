/*
 * Lazily creates one shared instance holding three task queues and hands each ConnectionTask to
 * the queue matching the method called.
 */
package com.milelio.imarry2.service.http;

import com.milelio.imarry2.service.threadpool.TaskQueue;

public class ConnectionLogic {
	private static ConnectionLogic instance;
	private static final int maxCount = 10;
	private TaskQueue requestQueue;
	private TaskQueue uploadQueue;
	private TaskQueue productQueue;
	
	private ConnectionLogic() {
		requestQueue = new TaskQueue(maxCount);
		uploadQueue = new TaskQueue(maxCount);
		// The product queue is built with 1 rather than maxCount, while the request and upload
		// queues get 10.
		productQueue = new TaskQueue(1);
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static ConnectionLogic getInstance() {
		if(instance == null) {
			instance = new ConnectionLogic();
		}
		return instance;
	}
	
	public void addRequest(ConnectionTask req) {
		if(requestQueue != null) {
			requestQueue.addTask(req);
		}
	}
	
	public void addUploadRequest(ConnectionTask req) {
		if(uploadQueue != null) {
			uploadQueue.addTask(req);
		}
	}
	
	public void addProductRequest(ConnectionTask req) {
		if(productQueue != null) {
			productQueue.addTask(req);
		}
	}
}
