/*
 * Wedding profile carrying errorCode from BaseBean, with wedding time, invitation link and code,
 * two int flags, address, type, names and cover image.
 */
package com.milelio.imarry2.bean;

public class MarryInfo extends BaseBean{
	public String user_id;
	public long marry_time;
	public String invitation_url;
	public int is_invitation;
	public int is_circle;
	public String invitation_code;
	public String code_pic;
	public String wedding_address;
	public String type;
	public String your_name;
	public String ta_name;
	public String cover_img;
	@Override
	public String toString() {
		return new StringBuilder("marry_time：").append(marry_time).append("；")
		.append("is_invitation：").append(is_invitation).append("；")
		.append("invitation_url：").append(invitation_url).append("；")
		.append("is_circle：").append(is_circle).append("；")
		.append("invitation_code：").append(invitation_code).append("；")
		.append("code_pic：").append(code_pic).append("；")
		.append("wedding_address：").append(wedding_address).append("；")
		.append("type：").append(type).append("；")
		.append("your_name：").append(your_name).append("；")
		.append("ta_name：").append(ta_name).append("cover_img：").append(cover_img).append("；").toString();
	}
}
