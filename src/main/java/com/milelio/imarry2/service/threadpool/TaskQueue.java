/*
 * Runs queued tasks on a pool of daemon TaskThreads that take handles in FIFO order. addTask
 * enqueues and starts the task's timeout timer, obtainTask blocks a thread until work arrives or
 * KEEP_ALIVE passes, and deleteThread may start a replacement when a thread exits. Every shared
 * list and idleCount is guarded by this object's monitor, which obtainTask also waits on.
 */
package com.milelio.imarry2.service.threadpool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 任务队列：保存等待中的任务，并按需启动最多maxCount个TaskThread来执行。
 * 空闲线程等待一段时间仍没有任务就退出。
 */
public class TaskQueue {

	/** 空闲线程的最长等待时间，超过后线程退出 */
	private static final long KEEP_ALIVE = 60 * 1000;

	/** 最大线程数 */
	private int maxThreadCount;
	/** 空闲线程数 */
	private int idleCount = 0;
	/** 等待执行的任务 */
	private LinkedList<TaskHandleImpl> waitingList = new LinkedList<TaskHandleImpl>();
	/** 正在执行的任务 */
	private List<TaskHandleImpl> runningList = new ArrayList<TaskHandleImpl>();
	/** 当前的线程 */
	private List<TaskThread> threadList = new ArrayList<TaskThread>();

	/**
	 * 构造方法
	 * 
	 * @param maxCount
	 *            最大线程数
	 */
	public TaskQueue(int maxCount) {
		// A zero or negative count becomes 1 so at least one thread can run.
		this.maxThreadCount = maxCount > 0 ? maxCount : 1;
	}

	/**
	 * 添加任务：包装为等待状态的句柄，启动超时定时器，需要时启动新线程
	 * 
	 * @param taskObject
	 * @return 任务句柄
	 */
	public synchronized TaskHandle addTask(TaskObject taskObject) {
		TaskHandleImpl handle = new TaskHandleImpl(this, taskObject);
		handle.setState(TaskHandle.TASK_STATE_WAITING);
		waitingList.add(handle);
		taskObject.setTimeoutTask(new TimeoutTask(this, handle));
		// The timer starts at enqueue time, so time spent waiting for a free thread counts toward
		// the timeout.
		taskObject.startTimeoutTimer();
		startThreadIfNeeded();
		// Wakes threads blocked in obtainTask so an idle one can take the new task.
		notifyAll();
		return handle;
	}

	/**
	 * 线程取任务，没有任务时等待；等待超时返回null，线程退出
	 * 
	 * @param taskThread
	 * @return 任务句柄
	 * @throws InterruptedException
	 */
	public synchronized TaskHandleImpl obtainTask(TaskThread taskThread) throws InterruptedException {
		// The deadline is fixed before the loop, so a wakeup that finds the list still empty, e.g.
		// after another thread took the task, does not restart the 60 s idle wait.
		long deadline = System.currentTimeMillis() + KEEP_ALIVE;
		while (waitingList.isEmpty()) {
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			wait(left);
		}
		TaskHandleImpl handle = waitingList.removeFirst();
		handle.setState(TaskHandle.TASK_STATE_RUNNING);
		handle.setTaskThread(taskThread);
		runningList.add(handle);
		return handle;
	}

	/**
	 * 从队列中删除任务
	 * 
	 * @param taskHandle
	 * @return 是否删除了
	 */
	public synchronized boolean removeTask(TaskHandleImpl taskHandle) {
		boolean removed = waitingList.remove(taskHandle);
		if (runningList.remove(taskHandle)) {
			removed = true;
		}
		return removed;
	}

	/**
	 * 终止任务：等待中的直接移出队列，运行中的中断其线程
	 * 
	 * @param taskThread
	 *            运行任务的线程，等待中的任务为null
	 * @param taskHandle
	 */
	public synchronized void terminateTaskRunning(TaskThread taskThread, TaskHandleImpl taskHandle) {
		// A handle in neither list, e.g. one already passed to removeTask, is left with its state
		// unchanged.
		if (waitingList.remove(taskHandle)) {
			taskHandle.setState(TaskHandle.TASK_STATE_CANCEL);
		} else if (runningList.remove(taskHandle)) {
			taskHandle.setState(TaskHandle.TASK_STATE_CANCELRUNNING);
			if (taskThread != null) {
				taskThread.interrupt();
			}
		}
	}

	/**
	 * 线程退出时调用；还有任务等待时补一个线程
	 * 
	 * @param taskThread
	 */
	public synchronized void deleteThread(TaskThread taskThread) {
		threadList.remove(taskThread);
		startThreadIfNeeded();
	}

	public synchronized void increaseIdleCount() {
		idleCount++;
	}

	public synchronized void decreaseIdleCount() {
		if (idleCount > 0) {
			idleCount--;
		}
	}

	public synchronized int getThreadCount() {
		return threadList.size();
	}

	public int getMaxThreadCount() {
		return maxThreadCount;
	}

	/**
	 * 等待的任务多于空闲线程且未达最大线程数时启动新线程
	 */
	private void startThreadIfNeeded() {
		// Example: 3 waiting, 1 idle, 2 of 4 threads alive, so 3 > 1 and 2 < 4 and one thread
		// starts; each call starts at most one thread.
		if (waitingList.size() > idleCount && threadList.size() < maxThreadCount) {
			TaskThread thread = new TaskThread(this);
			thread.setName("TaskThread-" + thread.getId());
			thread.setDaemon(true);
			threadList.add(thread);
			thread.start();
		}
	}
}
