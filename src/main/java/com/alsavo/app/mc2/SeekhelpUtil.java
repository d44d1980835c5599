/*
 * Shared keys for intent extras and the cache, the page size, and helpers that read counts and
 * timeline lists out of JSON replies and turn post markup into plain text.
 */
package com.alsavo.app.mc2;

import com.alsavo.app.mc2.bean.PageListDetailBean;
import com.alsavo.utils.DDJsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SeekhelpUtil {
	public static final String COMMENT_DATA = "comment_data";
	public static final String MEMBER_ID = "member_id";
	public static final String SEEKHELP_DATA = "seekhelp_data";
	public static final String SECTION_DATA = "section_data";
	public static final String HOMEPAGE_DATA = "homepage_data";
	public static final String CACHE_SECTION_LIST = "seekhelp_section_list_";
	/**
	 * Rows asked for per page; a reply with fewer rows is taken as the last page.
	 */
	public static final int PAGE_COUNT = 10;

	public static int getRelateMe(String json) {
		String count = DDJsonUtils.parseJsonBykey(json, "relateMe");
		// A missing key gives 0; a present value that is not numeric makes Integer.parseInt throw
		// NumberFormatException.
		return count == null ? 0 : Integer.parseInt(count);
	}

	public static ArrayList<PageListDetailBean> parsePageList(String json) {
		return DDJsonUtils.getGson().fromJson(DDJsonUtils.parseJsonBykey(json, "list"),
				new TypeToken<ArrayList<PageListDetailBean>>() {
				}.getType());
	}

	/** A post's plain text: markup tags dropped, each run of white space made one space. */
	public static String contentReplace(String content) {
		// Example: "<b>Hi</b>\n  there " loses the tags, collapses to "Hi there " and trims to "Hi
		// there"; content must not be null.
		return content.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
	}
}
