package com.milelio.imarry2.service.threadpool;

/**
 * 任务句柄接口
 * 
 */
public interface TaskHandle {

	/**
	 * 任务初始
	 */
	public static final int TASK_STATE_INITIALIZE = 0x00;
	/**
	 * 任务在等待
	 */
	public static final int TASK_STATE_WAITING = 0x01;
	/**
	 * 任务正在运行
	 */
	public static final int TASK_STATE_RUNNING = 0x02;
	/**
	 * 任务已经运行完成
	 */
	public static final int TASK_STATE_FINISHED = 0x03;
	/**
	 * 任务在等待时就被删除
	 */
	public static final int TASK_STATE_CANCEL = 0x04;
	/**
	 * 任务正在运行时被删除
	 */
	public static final int TASK_STATE_CANCELRUNNING = 0x05;
	/**
	 * 取消该任务
	 * 
	 * @return
	 */
	public boolean cancel();
	
	/**
	 * 得到任务的定义
	 * 
	 * @return
	 */
	public TaskObject getTaskObject();
	
	/**
	 * 任务句柄的状态
	 * 
	 * @return int
	 */
	public int getState();
}
