/*
 * Serializable state of one post: author, section, text, comment and like counts with is_joint,
 * plus its comments and images, the two lists reachable only through getters that return the
 * stored lists themselves.
 */
package com.alsavo.app.mc2.bean;

import com.alsavo.commons.bean.DDImage;

import java.io.Serializable;
import java.util.ArrayList;

public class SeekhelpDetailBean implements Serializable {
	public String id;
	public String sortId;
	public String sectionName;
	public String memberId;
	public String memberName;
	public DDImage memberAvatar;
	public String content;
	public int commentNum;
	public int jointNum;
	public boolean is_joint;
	private ArrayList<SeekhelpCommentBean> commentList;
	private ArrayList<DDImage> contentImg;

	public ArrayList<SeekhelpCommentBean> getCommentList() {
		return commentList;
	}

	public ArrayList<DDImage> getContentImg() {
		return contentImg;
	}
}
