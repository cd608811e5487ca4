package com.obdeza.alsalat.provider;

/**
 * One category row: its id, its name and a third text that the callers leave empty.
 */
public class Data {
	int categoryID;
	String categoryName;
	String categoryInfo;

	public Data(int categoryID, String categoryName, String categoryInfo) {
		this.categoryID = categoryID;
		this.categoryName = categoryName;
		this.categoryInfo = categoryInfo;
	}

	public int getcategoryID() {
		return categoryID;
	}

	public String getcategoryName() {
		return categoryName;
	}
}
