/*
 * ORMLite row of the news_search_history table, one per searched key; Daos creates the table, and
 * its DAO is keyed by the int generated id.
 */
package com.ralnevex.sbwh.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A word searched for in the news.
 */
@DatabaseTable(tableName = "news_search_history")
public class NewsSearchHistory {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
