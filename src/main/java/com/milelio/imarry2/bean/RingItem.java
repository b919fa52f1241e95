/*
 * Holds two image URLs for a ring: ring_img and show_img.
 */
package com.milelio.imarry2.bean;

public class RingItem {

	public String ring_img;
	
	public String show_img;
}
