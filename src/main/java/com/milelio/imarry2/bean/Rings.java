/*
 * Ring details with names, id, image, introduction, page and an array of image URLs.
 */
package com.milelio.imarry2.bean;

public class Rings extends BaseBean{
	public String[] imglist;
	public String ch_name;
	public String en_name;
	public String ring_id;
	public String ring_img;
	public String introduction;
	public int page;
	@Override
	public String toString() {
		return new StringBuilder("ring_img：").append(ring_img).append("；")
		.append("ch_name：").append(ch_name).append("；")
		.append("en_name：").append(en_name).append("；")
		.append("ring_id：").append(ring_id).append("；")
		.append("imglist：").append(imglist==null?0:imglist.length).append("；")
		.append("ring_img：").append(ring_img).append("；")
		.append("page：").append(page).append("；").toString();
	}
}
