/*
 * Holds one topic: its id, title, category id and name, and two ordering values. The
 * seven-argument constructor also sets updateTime, and the six-argument one leaves it at 0.
 */
package com.obdeza.alsalat.provider;

public class Do3aa {
	public Do3aa(int topicID, String topicTitle, int categoryID,
			String categoryName, int orderT, int order) {
		this.TobicId = topicID;
		this.TopicTitle = topicTitle;
		this.CategoryId = categoryID;
		this.CategoryName = categoryName;
		this.OrderT = orderT;
		this.Order = order;
	}

	public Do3aa(int topicID, String topicTitle, int categoryID,
			String categoryName, int orderT, int order, long myDate) {
		this.TobicId = topicID;
		this.TopicTitle = topicTitle;
		this.CategoryId = categoryID;
		this.CategoryName = categoryName;
		this.OrderT = orderT;
		this.Order = order;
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
