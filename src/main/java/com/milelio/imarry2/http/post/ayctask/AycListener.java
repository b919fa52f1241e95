package com.milelio.imarry2.http.post.ayctask;

/**
 * 上传任务完成的回调，在主线程调用
 */
public interface AycListener {

	/**
	 * @param result
	 *            服务器返回的原始（加密）内容
	 */
	public void onRequestCompleted(String result);
}
