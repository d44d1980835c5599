package com.alsavo.app.mc2.bean;

import java.io.Serializable;

/** A row of a member's timeline: what memberName did on post id (dataType 0 post, 2 comment, 3 like). */
public class PageListDetailBean implements Serializable {
	/**
	 * Indexes HomePageAdapter.TYPES, so only 0 to 3 can be shown.
	 */
	public int dataType;
	public String id;
	public String memberId;
	public String memberName;
	public String content;
}
