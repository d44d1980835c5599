// Stand-in for the maker's framework: a member.
package com.alsavo.commons.bean;

import java.io.Serializable;

public class DDUserBean implements Serializable {
	public String memberId;
	public String memberName;
	public DDImage avatar;
}
