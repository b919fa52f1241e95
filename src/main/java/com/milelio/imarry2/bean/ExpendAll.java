/*
 * Holds one table's name and its integer amount of money.
 */
package com.milelio.imarry2.bean;

public class ExpendAll {
	public int table_money;
	public String table_name;
}
