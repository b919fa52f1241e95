/*
 * Plain record for one stored resource: date, path, source and its key, download and upload flags,
 * and user id.
 */
package com.milelio.imarry2.bean;

public class ResourceItem {

	public long resource_date;
	
	public String resource_path;
	
	public int resource_from;
	
	public int resource_from_pk;
	
	public int resource_downloaded;
	
	public int resource_uploaded;
	
	public int userid;
}
