/*
 * Carries thirteen string fields (content, pricing, channel, rate, duration, episode) and writes
 * each into a Log under a key equal to its field name. Fields are filled by the fourteen-argument
 * constructor and can be replaced through chained setters before updateDataToLog copies them.
 */
package com.nornezo.log_service_mobile.model;

import com.nornezo.log_service_base.model.Log;

public class VideoPlayInfo {
	private String asset_type;
	private String cp_id;
	private String content_type;
	private String channel;
	private String content_id;
	private String content_name;
	private String m_item_id;
	private String m_item_name;
	private String rate;
	private String price;
	private String mark_price;
	private String duration;
	private String episode_num;

	/**
	 * Arguments are positional and ordered differently from the fields: episode_num is eighth,
	 * price ninth, mark_price tenth, channel eleventh, rate twelfth and duration fourteenth.
	 */
	public VideoPlayInfo(String asset_type, String cp_id, String content_type, String content_id, String content_name,
			String m_item_id, String m_item_name, String episode_num, String price, String mark_price, String channel,
			String rate, String extra, String duration) {
		this.asset_type = asset_type;
		this.cp_id = cp_id;
		this.content_type = content_type;
		this.channel = channel;
		this.content_id = content_id;
		this.content_name = content_name;
		this.m_item_id = m_item_id;
		this.m_item_name = m_item_name;
		this.rate = rate;
		this.price = price;
		this.mark_price = mark_price;
		this.duration = duration;
		this.episode_num = episode_num;
	}

	/**
	 * 将该VideoPlayInfo的数据加入到Log对象中
	 * 
	 * @param log 目标Log，为null时新建
	 * @return 写入数据后的Log
	 */
	public Log updateDataToLog(Log log) {
		// With null a new Log is created; otherwise the given Log is written into and returned, so
		// several info objects can fill one Log in turn.
		if (log == null)
			log = new Log();
		// All thirteen fields are written on every call, including ones never set, which reach
		// PutContent as null.
		log.PutContent("asset_type", asset_type);
		log.PutContent("cp_id", cp_id);
		log.PutContent("content_type", content_type);
		log.PutContent("content_id", content_id);
		log.PutContent("content_name", content_name);
		log.PutContent("m_item_id", m_item_id);
		log.PutContent("m_item_name", m_item_name);
		log.PutContent("episode_num", episode_num);
		log.PutContent("price", price);
		log.PutContent("mark_price", mark_price);
		log.PutContent("channel", channel);
		log.PutContent("rate", rate);
		log.PutContent("duration", duration);
		return log;
	}

	/**
	 * Each setter returns this for chaining, matching AuthorPlayInfo.
	 */
	public VideoPlayInfo setAsset_type(String asset_type) {
		this.asset_type = asset_type;
		return this;
	}

	public VideoPlayInfo setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public VideoPlayInfo setContent_id(String content_id) {
		this.content_id = content_id;
		return this;
	}

	public VideoPlayInfo setContent_name(String content_name) {
		this.content_name = content_name;
		return this;
	}

	public VideoPlayInfo setContent_type(String content_type) {
		this.content_type = content_type;
		return this;
	}

	public VideoPlayInfo setCp_id(String cp_id) {
		this.cp_id = cp_id;
		return this;
	}

	public VideoPlayInfo setDuration(String duration) {
		this.duration = duration;
		return this;
	}

	public VideoPlayInfo setEpisode_num(String episode_num) {
		this.episode_num = episode_num;
		return this;
	}

	public VideoPlayInfo setM_item_id(String m_item_id) {
		this.m_item_id = m_item_id;
		return this;
	}

	public VideoPlayInfo setM_item_name(String m_item_name) {
		this.m_item_name = m_item_name;
		return this;
	}

	public VideoPlayInfo setMark_price(String mark_price) {
		this.mark_price = mark_price;
		return this;
	}

	public VideoPlayInfo setPrice(String price) {
		this.price = price;
		return this;
	}

	public VideoPlayInfo setRate(String rate) {
		this.rate = rate;
		return this;
	}

}
