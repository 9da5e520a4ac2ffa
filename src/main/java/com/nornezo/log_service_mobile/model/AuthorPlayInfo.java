/*
 * Holds eight author and content fields and copies them into a Log under keys equal to the field
 * names. Values come from the constructor or from chained setters, each returning this, and
 * updateDataToLog writes whatever they hold at that moment.
 */
package com.nornezo.log_service_mobile.model;

import com.nornezo.log_service_base.model.Log;

public class AuthorPlayInfo {
	private String content_id;
	private String asset_type;
	private String content_type;
	private String author_id;
	private String author_name;
	private String content_name;
	private String m_item_id;
	private String m_item_name;

	/**
	 * Parameter order differs from field order: asset_type comes first and content_id fifth, so
	 * positional calls must follow this signature.
	 */
	public AuthorPlayInfo(String asset_type, String content_type, String author_id, String author_name,
			String content_id, String content_name, String m_item_id, String m_item_name) {
		this.asset_type = asset_type;
		this.content_type = content_type;
		this.author_id = author_id;
		this.author_name = author_name;
		this.content_id = content_id;
		this.content_name = content_name;
		this.m_item_id = m_item_id;
		this.m_item_name = m_item_name;
	}

	/**
	 * 将该AuthorPlayInfo的数据加入到Log对象中
	 * 
	 * @param log 目标Log，为null时新建
	 * @return 写入数据后的Log
	 */
	public Log updateDataToLog(Log log) {
		// A null argument gets a fresh Log; otherwise the caller's Log is filled in place and that
		// same instance is returned.
		if (log == null)
			log = new Log();
		// All eight keys are written on every call, and fields never set are passed to PutContent
		// as null.
		log.PutContent("asset_type", asset_type);
		log.PutContent("content_type", content_type);
		log.PutContent("author_id", author_id);
		log.PutContent("author_name", author_name);
		log.PutContent("content_id", content_id);
		log.PutContent("content_name", content_name);
		log.PutContent("m_item_id", m_item_id);
		log.PutContent("m_item_name", m_item_name);
		return log;
	}

	/**
	 * Setters return this so calls can be chained, for example new
	 * AuthorPlayInfo(...).setAuthor_id(id).updateDataToLog(null).
	 */
	public AuthorPlayInfo setAsset_type(String asset_type) {
		this.asset_type = asset_type;
		return this;
	}

	public AuthorPlayInfo setAuthor_id(String author_id) {
		this.author_id = author_id;
		return this;
	}

	public AuthorPlayInfo setAuthor_name(String author_name) {
		this.author_name = author_name;
		return this;
	}

	public AuthorPlayInfo setContent_id(String content_id) {
		this.content_id = content_id;
		return this;
	}

	public AuthorPlayInfo setContent_name(String content_name) {
		this.content_name = content_name;
		return this;
	}

	public AuthorPlayInfo setContent_type(String content_type) {
		this.content_type = content_type;
		return this;
	}

	public AuthorPlayInfo setM_item_id(String m_item_id) {
		this.m_item_id = m_item_id;
		return this;
	}

	public AuthorPlayInfo setM_item_name(String m_item_name) {
		this.m_item_name = m_item_name;
		return this;
	}

}
