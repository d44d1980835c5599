package com.alsavo.app.mc2.bean;

import com.alsavo.commons.bean.DDImage;

import java.io.Serializable;

/** A comment on a post (cid); a "vice" comment answers the comment commentFid. */
public class SeekhelpCommentBean implements Serializable {
	public String id;
	/**
	 * The post's id; the comment screen takes a bean with cid and commentType set.
	 */
	public String cid;
	public String commentType;
	public String commentFid;
	public String sortId;
	public String content;
	public String memberId;
	public String memberName;
	public DDImage memberAvatar;
}
