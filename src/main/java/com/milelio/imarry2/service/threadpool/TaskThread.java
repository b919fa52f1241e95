/*
 * Worker that keeps taking a handle from its queue, runs the task, marks it finished and reports
 * success, until the queue holds more threads than its maximum, obtainTask returns null or its
 * wait is interrupted. The idle count goes up at start and after each task, and down on taking a
 * task and on leaving.
 */
package com.milelio.imarry2.service.threadpool;

/**
 * 任务线程,任务线程是如何运行任务
 * 
 */
public class TaskThread extends Thread {

	/** 线程从任务队列 */
	private TaskQueue taskQueue = null;
	/** 终了信号的标志 */
	private boolean isTerminate = false;

	/**
	 * 构造方法
	 * 
	 * @param taskQueue
	 *            任务队列
	 */
	protected TaskThread(TaskQueue taskQueue) {
		this.taskQueue = taskQueue;
	}

	@Override
	public void run() {

		TaskObject taskObj = null;
		TaskHandleImpl taskHandle = null;

		taskQueue.increaseIdleCount();

		while (true) {
			try {
				if (taskQueue.getThreadCount() > taskQueue.getMaxThreadCount()) {
					// 超过了最大线程数,直接退出
					break;
				}

				taskHandle = taskQueue.obtainTask(this);

				if (taskHandle == null) {
					// 线程有剩余,线程收工
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}

			// 从队列中获取任务
			taskQueue.decreaseIdleCount();

			try {
				taskObj = taskHandle.getTaskObject();
				if (taskObj != null) {
					taskObj.runTask();
					// 修改状态
					taskHandle.setState(TaskHandle.TASK_STATE_FINISHED);
					taskQueue.increaseIdleCount();
					// The cancel that follows, on a now finished handle, stops its timeout timer,
					// calls removeTask and clears its task object.
					taskObj.onTaskResponse(TaskObject.RESPONSE_SUCCESS);

					// cancelable
					taskHandle.cancel();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();

				// An interrupt inside runTask sends the thread back for another task unless
				// setTerminate(true) came first.
				if (isTerminate() == false) {
					taskQueue.increaseIdleCount();
					continue;
				}
				break;
			}
		}

		taskQueue.decreaseIdleCount();
		taskQueue.deleteThread(this);
	}

	/**
	 * 设置所述线程当前终止标志,如果线程死了，线程将跳出外停止运行
	 * 
	 * @param isTerminate
	 */
	public void setTerminate(boolean isTerminate) {
		synchronized (this) {
			this.isTerminate = isTerminate;
		}
	}

	/**
	 * 判定当前线程是否停止
	 * 
	 * @return
	 */
	public synchronized boolean isTerminate() {
		return isTerminate;
	}
}
