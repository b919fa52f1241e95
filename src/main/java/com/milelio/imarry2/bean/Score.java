/*
 * Holds an app type and a score URL, both set by the only constructor.
 */
package com.milelio.imarry2.bean;

public class Score extends BaseBean{

	public String app_type;
	public String score_url;

	public Score(String app_type,String score_url) {
		super();
		this.app_type = app_type;
		this.score_url = score_url;
	}
	
	
}
