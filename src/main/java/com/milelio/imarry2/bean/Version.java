package com.milelio.imarry2.bean;

/**
 * 版本更新模型
 */
public class Version {
	/**
	 * 版本号
	 */
	public String verison;

	/**
	 * 下载连接
	 */
	public String url;
}
