/*
 * A section: id sent when publishing, sort_id, and the name shown.
 */
package com.alsavo.app.mc2.bean;

import java.io.Serializable;

public class SeekhelpSectionBean implements Serializable {
	public String id;
	public String sort_id;
	public String name;
}
