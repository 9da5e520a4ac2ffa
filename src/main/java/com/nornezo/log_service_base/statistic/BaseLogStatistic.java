/*
 * Per-channel wrapper that checks a LogStatisticConfig, registers it under its channel and routes
 * Log records to a LogService for upload. init must run before uploadLog, which otherwise throws
 * unless reporting is switched off. ParallelismConfig.isParallelism chooses between a LogService
 * owned by this object and the shared singleton, and the flag is read again on every upload.
 */
package com.nornezo.log_service_base.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.log_service_base.SLSLog;
import com.nornezo.log_service_base.model.Log;
import com.nornezo.log_service_base.model.LogStatisticConfig;
import com.nornezo.log_service_base.model.ParallelismConfig;
import com.nornezo.log_service_base.tools.JsonStringTools;

import java.security.MessageDigest;

import sls.logservice.ConfigProvider;
import sls.logservice.LogService;
import sls.utils.CodecUtils;

public class BaseLogStatistic {

	public static final String defaultInstance = "default";
	public String channel;

	public LogStatisticConfig config;
	public boolean statisticEnabled = true; // 默认打开统计上报

	public boolean initialized = false;

	/**
	 * JSON object string merged into the args content of each Log built by getLogWithCommonArgs;
	 * on key clashes its values win.
	 */
	public String commonArgs;
	public long session_id;

	public LogService statisticSender;

	public BaseLogStatistic(String channel) {
		if (TextUtils.isEmpty(channel)) {
			throw new IllegalStateException("LogStatistic channel can not be empty !");
		}
		this.channel = channel;
	}

	/**
	 * Throws on null or empty input. Otherwise it wraps the data between two fixed strings decoded
	 * at runtime, hashes the UTF-8 bytes with SHA-256 and encodes the digest with
	 * CodecUtils.encode. If any step throws, the initial empty dataStr is returned.
	 */
	public String getConfusedString(String data) {
		if (TextUtils.isEmpty(data)) {
			throw new RuntimeException("data can not be null !");
		}
		data = CodecUtils.decode("4vgbx819jD)1tP=8") + data + CodecUtils.decode("=az1XdCnkYq6iBb3");
		String dataStr = "";
		try {
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
			sha256.update(data.getBytes("UTF-8"));
			byte[] hashcode = sha256.digest();
			dataStr = CodecUtils.encode(hashcode);
		} catch (Exception e) {

		}
		return dataStr;
	}

	public Log getLogWithCommonArgs(String appendArgs) {
		Log log = new Log();
		try {
			// mergeJsonStr applies its second argument last, so commonArgs overrides appendArgs:
			// appendArgs {"a":1,"b":2} with commonArgs {"b":3} gives {"a":1,"b":3}. Malformed JSON
			// is only logged, and the Log is returned without args.
			log.PutContent("args", JsonStringTools.mergeJsonStr(appendArgs, commonArgs));
		} catch (Exception e) {
			SLSLog.logError("处理 args 公参失败！！！");
		}
		return log;
	}

	public void init(Context context, LogStatisticConfig config) {
		CodecUtils.requireNonNull(context, "LogStatistic context can not be null !");
		CodecUtils.requireNonNull(config, "LogStatistic config can not be null !");
		if (!config.isParamCurrect()) {
			throw new IllegalArgumentException("LogStatistic config error !");
		}
		this.initialized = true;
		this.config = config;

		ConfigProvider.instance.configs.put(channel, config);
		if (ParallelismConfig.isParallelism) {
			statisticSender = new LogService();
			statisticSender.init(context, channel);
		} else {
			LogService.getInstance().init(context, channel);
		}
		session_id = System.currentTimeMillis();
	}

	public void setSLSlogEnable(boolean isShow) {
		if (isShow) {
			SLSLog.enableLog();
		} else {
			SLSLog.disableLog();
		}
	}

	public void setStatisticEnable(boolean flag) {
		statisticEnabled = flag;
		SLSLog.logError("SLS StatisticEnable :" + flag + " ,channel:" + channel);
	}

	@Deprecated
	public void setCommonArgs(String commonArgs) {
		this.commonArgs = commonArgs;
	}

	public void uploadLog(Log log) {
		// This runs before the initialization check, so a disabled instance silently drops logs
		// even if init was never called.
		if (!statisticEnabled)
			return;
		if (!initialized) {
			throw new IllegalStateException("LogStatistic：" + channel + "渠道未初始化1！");
		}
		if (log == null) { // 容错机制
			SLSLog.logError("log is null ，跳过上报");
			return;
		}

		// The flag must be in the same state as during init. If parallel mode is on now but init
		// ran in shared mode, statisticSender is null and the log is skipped.
		if (ParallelismConfig.isParallelism) {
			if (statisticSender == null) {
				SLSLog.logError("初始化有误，跳过上报");
			} else {
				statisticSender.send(channel, log);
			}
		} else {
			LogService.getInstance().send(channel, log);
		}
	}

	public LogStatisticConfig getConfig() {
		return config;
	}
}
