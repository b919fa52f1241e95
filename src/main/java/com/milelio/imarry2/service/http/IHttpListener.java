package com.milelio.imarry2.service.http;

/**
 * http通讯任务（ConnectionTask）的状态回调
 */
public interface IHttpListener {

	/**
	 * 通讯出错
	 * 
	 * @param errorCode
	 *            http状态码，连接失败时为-1
	 * @param errorResult
	 *            错误描述
	 */
	public void onError(int errorCode, String errorResult);

	/**
	 * 进度变化
	 * 
	 * @param progress
	 *            已传输的字节数
	 * @param max
	 *            总字节数，未知时为-1
	 */
	public void onProgressChanged(long progress, long max);

	/**
	 * 任务已取消
	 */
	public void canceledCallback();

	/**
	 * 任务已暂停
	 */
	public void pausedCallback();

	/**
	 * 开始传输
	 */
	public void startDownloadCallback();

	/**
	 * 传输成功完成
	 */
	public void successDownloadCallback();

	/**
	 * 超时
	 */
	public void onTimeout();
}
