/*
 * Holds an activity category's display name paired with an integer image resource ID.
 */
package com.valvitor.api.data;

public class ActCategoryInfo {
	public int imgSrcID;
	public String name;
	
	public ActCategoryInfo(int imgSrcID, String name){
		this.imgSrcID = imgSrcID;
		this.name = name;
	}
}
