/*
 * Plain holder for four strings: SeatName, SeatNum, Num and SeatId.
 */
package com.milelio.imarry2.bean;

public class SeatBean {
	public String SeatName;
	public String SeatNum;
	public String Num;
	public String SeatId;
}
