/*
 * Plain holder for three string amounts: total, income and pay.
 */
package com.milelio.imarry2.bean;

public class Bll {
	public String total;
	public String income;
	public String pay;
}
