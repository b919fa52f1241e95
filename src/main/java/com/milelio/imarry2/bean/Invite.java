/*
 * Serializable invitation data with the two names, wedding time, address, picture path, lunar text
 * and hotel; type starts at -1 until set.
 */
package com.milelio.imarry2.bean;

import java.io.Serializable;

public class Invite extends BaseBean implements Serializable{
	public int template_id;
	public int type=-1;
	public String your_name;
	public String ta_name;
	public long wedding_time;
	public String wedding_address;
	public String invite_pic_path;
	public String lunar;
	public String hotel;
	/**
	 * Prints every field except hotel, each as "label：value；".
	 */
	@Override
	public String toString() {
		return new StringBuilder("template_id：").append(template_id).append("；")
		.append("type：").append(type).append("；")
		.append("your_name：").append(your_name).append("；")
		.append("ta_name：").append(ta_name).append("；")
		.append("wedding_time：").append(wedding_time).append("；")
		.append("wedding_address：").append(wedding_address).append("；")
		.append("invite_pic_path：").append(invite_pic_path).append("；")
		.append("lunar：").append(lunar).append("；").toString();
	}
}
