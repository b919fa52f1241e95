/*
 * Binds one task to its queue, to the thread running it and to a state code, and turns a cancel
 * request into a removeTask call or a terminateTaskRunning call depending on that state. The
 * thread and state come in through the protected setters; cancel reads both and then drops the
 * task object.
 */
package com.milelio.imarry2.service.threadpool;

/**
 * 任务句柄实现类
 * 
 */
public class TaskHandleImpl implements TaskHandle {

	/** 此句柄关联的任务队列 */
	private TaskQueue taskQueue = null;
	/** 任务对象 */
	private TaskObject taskObject = null;
	/** 任务正在运行的线程对象指针 */
	private TaskThread taskThread = null;
	/** 任务所处的状态 */
	private int state = TaskHandle.TASK_STATE_INITIALIZE;

	/**
	 * 构造方法
	 * 
	 * @param taskQueue
	 * @param taskObject
	 */
	protected TaskHandleImpl(TaskQueue taskQueue, TaskObject taskObject) {
		this.taskQueue = taskQueue;
		this.taskObject = taskObject;
	}

	@Override
	public boolean cancel() {
		// Returns true for the cancel, running and cancel-running states, the removeTask result
		// when waiting, and false when finished or initial; taskObject is cleared after any call
		// made with a queue, so getTaskObject then yields null and a second cancel skips
		// onCancelTask.
		boolean ret = false;
		if (taskQueue != null) {

			if (taskObject != null) {
				taskObject.stopTimeoutTimer();
			}

			switch (state) {
			case TaskHandle.TASK_STATE_WAITING:
				ret = taskQueue.removeTask(this);

				// 等待中取消
				if (taskObject != null) {
					taskObject.onCancelTask();
				}
				break;
			case TaskHandle.TASK_STATE_FINISHED:
				// 结束了
				taskQueue.removeTask(this);
				break;
			case TaskHandle.TASK_STATE_CANCEL:
				taskQueue.removeTask(this);
				ret = true;
				break;
			case TaskHandle.TASK_STATE_RUNNING:
				// 运行中取消
				taskQueue.terminateTaskRunning(taskThread, this);

				if (taskObject != null) {
					taskObject.onCancelTask();
				}
				ret = true;
				break;
			case TaskHandle.TASK_STATE_CANCELRUNNING:
				taskQueue.removeTask(this);
				ret = true;
				break;
			default:
				break;
			}

			taskObject = null;

		}

		return ret;
	}

	@Override
	public TaskObject getTaskObject() {
		return taskObject;
	}

	/**
	 * 得到当前运行任务的线程对象
	 * 
	 * @return
	 */
	protected TaskThread getTaskThread() {
		return taskThread;
	}

	/**
	 * 设置当前运行的线程对象
	 * 
	 * @param taskThread
	 */
	protected void setTaskThread(TaskThread taskThread) {
		this.taskThread = taskThread;
	}

	/**
	 * 设置当前任务句柄的状态
	 * 
	 * @param state
	 */
	protected void setState(int state) {
		this.state = state;
	}

	@Override
	public int getState() {
		return state;
	}
}
