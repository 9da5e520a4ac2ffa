/*
 * ORMLite row of the reading_history table that pairs a member uid with a date. The date is stored
 * as plain text, not as a date type.
 */
package com.ralnevex.sbwh.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A day on which a member read news, for the reading calendar.
 */
@DatabaseTable(tableName = "reading_history")
public class ReadingHistory {

	/**
	 * Filled by the database on insert, which is why Daos keys this DAO with Long.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private String uid;

	@DatabaseField
	private String date;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
