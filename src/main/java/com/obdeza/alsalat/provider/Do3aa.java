package com.obdeza.alsalat.provider;

/**
 * One topic row as parsed from JSON for addNewDoaa. The six-argument constructor leaves updateTime
 * at 0.
 */
public class Do3aa {
	public Do3aa(int topicID, String topicTitle2, int categoryID2,
			String categoryName2, int orderT2, int order2) {
		this.TobicId = topicID;
		this.TopicTitle = topicTitle2;
		this.CategoryId = categoryID2;
		this.CategoryName = categoryName2;
		this.OrderT = orderT2;
		this.Order = order2;
	}

	public Do3aa(int topicID, String topicTitle2, int categoryID2,
			String categoryName2, int orderT2, int order2, long myDate) {
		this.TobicId = topicID;
		this.TopicTitle = topicTitle2;
		this.CategoryId = categoryID2;
		this.CategoryName = categoryName2;
		this.OrderT = orderT2;
		this.Order = order2;
		this.updateTime = myDate;
	}

	public long updateTime;
	public String TopicTitle;
	int CategoryId;
	public String CategoryName;
	int OrderT;
	int Order;
	public int TobicId;
}
