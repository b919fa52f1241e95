/*
 * Common parent for beans; errorCode stays -1 until something sets it.
 */
package com.milelio.imarry2.bean;

public class BaseBean {
	public int errorCode=-1;
}
