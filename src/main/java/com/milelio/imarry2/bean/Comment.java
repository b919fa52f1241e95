/*
 * Plain holder for one reply: icon URL, text, nickname and user id.
 */
package com.milelio.imarry2.bean;

public class Comment {
	public String reply_icon_url ;
	public String reply_text ;
	public String nickname ;
	public String user_id ;
}
