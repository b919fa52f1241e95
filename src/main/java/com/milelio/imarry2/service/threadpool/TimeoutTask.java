/*
 * Timer callback that ends a task which outlived its time and tells the task why.
 */
package com.milelio.imarry2.service.threadpool;

import java.util.TimerTask;

/**
 * 超时任务处理
 * 
 */
public class TimeoutTask extends TimerTask {

	/** 关联的任务队列 */
	private TaskQueue taskQueue = null;
	/** 关联的任务句柄 */
	private TaskHandleImpl taskHandle = null;

	/**
	 * 构造方法
	 * 
	 * @param taskQueue
	 * @param taskHandle
	 */
	protected TimeoutTask(TaskQueue taskQueue, TaskHandleImpl taskHandle) {
		this.taskQueue = taskQueue;
		this.taskHandle = taskHandle;
	}

	@Override
	public void run() {
		if (taskHandle != null && taskQueue != null) {
			// A waiting task gets RESPONSE_TIMEOUT_ONRUN and a running one
			// RESPONSE_TIMEOUT_RUNNING, each after terminateTaskRunning with the handle's recorded
			// thread; other states are left alone.
			switch (taskHandle.getState()) {
			case TaskHandle.TASK_STATE_WAITING:
				taskQueue.terminateTaskRunning(taskHandle.getTaskThread(),
						taskHandle);
				taskHandle.getTaskObject().onTaskResponse(
						TaskObject.RESPONSE_TIMEOUT_ONRUN);
				break;
			case TaskHandle.TASK_STATE_RUNNING:
				taskQueue.terminateTaskRunning(taskHandle.getTaskThread(),
						taskHandle);
				taskHandle.getTaskObject().onTaskResponse(
						TaskObject.RESPONSE_TIMEOUT_RUNNING);
				break;
			default:
				break;
			}
		}
	}

}
