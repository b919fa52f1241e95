package com.milelio.imarry2.service.threadpool;

import java.util.TimerTask;

/**
 * 执行任务的对象定义
 * 
 */
public interface TaskObject {

	/** 运行时超时 */
	public static final int RESPONSE_TIMEOUT_RUNNING = 0x02;
	/** 线程等待队列的超时 */
	public static final int RESPONSE_TIMEOUT_ONRUN = 0x01;
	/** 正常的状态码 */
	public static final int RESPONSE_SUCCESS = 0x00;

	/**
	 * 该任务是需要运行的
	 * 
	 * @throws InterruptedException
	 */
	public void runTask() throws InterruptedException;

	/**
	 * 任务被取消了调用
	 */
	public void onCancelTask();

	/**
	 * 任务回调
	 * 
	 * @param iResult
	 */
	public void onTaskResponse(int iResult);

	/**
	 * 设置超时任务
	 * 
	 * @param timerTask
	 */
	public void setTimeoutTask(TimerTask timerTask);

	/**
	 * 启动超时任务的定时器
	 */
	public void startTimeoutTimer();

	/**
	 * 停止超时任务的定时器
	 */
	public void stopTimeoutTimer();
}
