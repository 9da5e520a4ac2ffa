/*
 * Maps one row of the bundled citys table through ORMLite and exposes getters only, so rows are
 * read from the prepared file and never built or changed here.
 */
package com.ralnevex.sbwh.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A city of the weather service, with its city number, from the bundled city database.
 */
@DatabaseTable(tableName = "citys")
public class Citys {

	@DatabaseField(generatedId = true, columnName = "_id")
	private int id;

	@DatabaseField(columnName = "name")
	private String name;

	/**
	 * Stored as text, so a city number keeps any leading zeros.
	 */
	@DatabaseField(columnName = "city_num")
	private String city_num;

	public String getName() {
		return name;
	}

	public String getCity_num() {
		return city_num;
	}
}
