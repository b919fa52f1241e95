/*
 * Serializable task record whose image list can be built from a JSON array string. The
 * one-argument constructor parses that string into TaskImgList entries. The no-argument
 * constructor leaves imglist null.
 */
package com.milelio.imarry2.bean;

import com.milelio.imarry2.tools.Util;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task extends BaseBean implements Serializable{
	public String task_id;
	public long finish_time;
	public long remind_time;
	public String recode_url;
	public String thumbnail_img;
	public int finish_status;
	public int duration;
	public String desc;
	public String brief;
	public int page;
	public TaskImgList[] imglist;
	
	/**
	 * A non-static inner class, so each TaskImgList holds a reference to its enclosing Task; both
	 * classes are Serializable.
	 */
	public class TaskImgList implements Serializable{
		public String thumb_src;
		public String src;
		public String img_id;
	}
	@Override
	public String toString() {
		return new StringBuilder("task_id：").append(task_id).append("；")
		.append("finish_time：").append(finish_time).append("；")
		.append("remind_time：").append(remind_time).append("；")
		.append("recode_url：").append(recode_url).append("；")
		.append("thumbnail_img：").append(thumbnail_img).append("；")
		.append("imglist：").append(imglist==null?0:imglist.length).append("；")
		.append("finish_status：").append(finish_status).append("；")
		.append("duration：").append(duration).append("；")
		.append("desc：").append(desc).append("；")
		.append("；").toString();
	}
	public boolean is_over;
	public Task(String taskImgList) {
		super();
		TaskImgList[] imgLists=null;
		// Input that Util.isEmpty rejects, or the literal "[]", leaves imglist null rather than an
		// empty array. For example, [{"thumb_src":"a","src":"b","img_id":"1"}] yields one entry.
		if(!Util.isEmpty(taskImgList)&&!"[]".equals(taskImgList)){
			try {
				JSONArray img_urls=new JSONArray(taskImgList);
				if(img_urls!=null&&img_urls.length() > 0){
					imgLists=new TaskImgList[img_urls.length()];
					for(int j = 0; j < img_urls.length(); j++){
						JSONObject img = img_urls.getJSONObject(j);
						// getString throws when a key is missing, so one incomplete element sends
						// control to the catch, which discards the whole array.
						String thumb_src=img.getString("thumb_src");
						String src=img.getString("src");
						String img_id=img.getString("img_id");
						TaskImgList imgList=new TaskImgList();
						imgList.thumb_src=thumb_src;
						imgList.src=src;
						imgList.img_id=img_id;
						imgLists[j]=imgList;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				imgLists = null;
			}
		}
		this.imglist = imgLists;
	}
	public Task() {
	}
}
