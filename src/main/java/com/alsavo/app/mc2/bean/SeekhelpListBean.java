/*
 * A section's page: name, avatar and background images, member and post totals, and its posts,
 * readable through getList only.
 */
package com.alsavo.app.mc2.bean;

import com.alsavo.commons.bean.DDImage;

import java.io.Serializable;
import java.util.ArrayList;

public class SeekhelpListBean implements Serializable {
	public String name;
	public DDImage avatar;
	public DDImage background;
	public int memberTotal;
	public int seekhelpTotal;
	private ArrayList<SeekhelpDetailBean> list;

	public ArrayList<SeekhelpDetailBean> getList() {
		return list;
	}
}
