/*
 * Helpers around fastjson that turn JSON strings into objects and merge two JSON object strings,
 * handling empty input without parsing.
 */
package com.nornezo.log_service_base.tools;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nornezo.log_service_base.SLSLog;

public class JsonStringTools {

	/**
	 * Never returns null: empty input, a parse error (only logged) or a null parse result each
	 * yield a new empty JSONObject.
	 */
	public static JSONObject getObjectByStr(String s) {
		JSONObject jsonObject = null;
		if(!TextUtils.isEmpty(s)){
			try {
				jsonObject = JSON.parseObject(s);
			} catch(Exception e) {
				SLSLog.logError("jsonStr to jsonObject err!");
			}
		}
		
		if(jsonObject == null){
			jsonObject = new JSONObject();
		}
		return jsonObject;
	}
	
	/**
	 * 合并两个Json字符串为一个Json字符串
	 * @param mainJsonStr 主要的json字符串，注意如果key冲突，该字符串里面对应key里面的值将被覆盖
	 * @param subJsonStr 次要的json字符串
	 * @return 合成后的字符串
	 */
	public static String mergeJsonStr(String mainJsonStr, String subJsonStr) {
		String targetJsonStr = "";
		// When either string is empty, the other is returned as is, unparsed and unchecked; two
		// empty inputs give an empty string.
		if(TextUtils.isEmpty(mainJsonStr) || TextUtils.isEmpty(subJsonStr)){
			if(TextUtils.isEmpty(mainJsonStr)){
				if(!TextUtils.isEmpty(subJsonStr))
				{
					targetJsonStr = subJsonStr;
				}
			}
			else
			{
				targetJsonStr = mainJsonStr;
			}
		}
		else{
			// Only this branch parses, so invalid JSON throws from here to the caller.
			JSONObject mainJsonObj = JSON.parseObject(mainJsonStr);
			JSONObject subJsonObj = JSON.parseObject(subJsonStr);
			JSONObject targetJsonObj = new JSONObject();
			targetJsonObj.putAll(mainJsonObj);
			targetJsonObj.putAll(subJsonObj);
			targetJsonStr = targetJsonObj.toJSONString();
		}
		return targetJsonStr;
	}
}
