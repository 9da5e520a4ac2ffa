/*
 * Turns named statistics events from a Flutter method channel into upload requests for several
 * reporting endpoints. onEvent turns the call arguments into a map and passes it to recordEvent.
 * recordEvent drops empty values, fills tab_name from the shared tabName and hands the result to
 * dispatchEvent. dispatchEvent tags the map with an op_type code and sends it to table-specific
 * builders. Each builder wraps a JSONObject in the form fields one endpoint expects and uploads it
 * through StatisticTracker, with the URL built on HmasWuhuStatisticImpl.apiAccess. Most events are
 * also sent to buryingPointDataReceive, using a payload that buildEventParams and fillEventParams
 * derive from the same op_type.
 */
package com.example.hmas_wuhu_statistic.comp

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zenbefen.android.lib_architecture.util.CommonMethods
import com.zenbefen.android.lib_architecture.util.FunctionUtils
import com.zenbefen.android.lib_base.base.ActivityManager
import com.zenbefen.android.lib_base.base.BaseApplication
import app.common.toBoolean
import app.common.toLong
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.launch
import app.log.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.permission.PermissionChecker
import app.tracker.StatisticTracker
import app.util.JsonUtils
import app.util.SafeExecuteUtils
import java.text.SimpleDateFormat
import java.util.Date

/**
 * All behaviour lives in the companion object, so callers use the class name and never create an
 * instance.
 */
class HmasWuhuStatisticTrackerUtil {
    companion object{
        /**
         * Key under which dispatchEvent writes the numeric operation code; trackOperation copies
         * it into its log row and trackBuryingPointDataReceiveEvent parses it with toInt to pick
         * the fillEventParams branch.
         */
        private const val opTypeKey = "op_type"
        /**
         * Fallback tab name shared by all events: recordEvent uses it only when an incoming
         * tab_name value is empty, and removes the key when this is also null or empty.
         */
        var tabName:String?=null
        /**
         * Builds one news row by renaming the incoming counters (praise_num to totalUp, click_num
         * to pv and so on), with an empty string for each missing key. The same object is uploaded
         * twice: array-wrapped to dataReceive and as a bare object to singleDataReceive.
         */
        private fun trackNewsEvent(paramData: Map<String, String>) {
            try {
                val dictionary = JSONObject()
                dictionary.put("totalUp",paramData["praise_num"]?:"")
                dictionary.put("totalComment",paramData["comment_num"]?:"")
                dictionary.put("totalShare", paramData["share_num"]?:"")
                dictionary.put("totalReadTime", paramData["timeLength"]?:"")
                dictionary.put("pv", paramData["click_num"]?:"")
                dictionary.put("id", paramData["id"]?:"")
                dictionary.put("title", paramData["title"]?:"")
                dictionary.put("keywords", paramData["keywords"]?:"")
                dictionary.put("category", paramData["column_name"]?:"")
                dictionary.put("type", paramData["column_id"]?:"")
                dictionary.put("source", paramData["source"]?:"")
                // publish_time is read as seconds and scaled to the milliseconds Date expects; for
                // example 90 becomes 90000 before formatting.
                val long = toLong(paramData["publish_time"]) * 1000
                val publishTimeDate=formatTime(long)
                dictionary.put("publish_time", publishTimeDate)
                sendNewsRecord(dictionary,"news")
                // 同步将tableName=news 再一次上传一份
                sendTableRecord(dictionary, "news")
            } catch (e: JSONException) {
                // Only JSONException is caught here; any other exception leaves this method and
                // reaches the caller.
                Logger2.error("StatisticReport", "上报失败：$e")
            }
        }

        /**
         * Sends a slimmer copy of the counters, keyed by newsId instead of id and without title,
         * keywords or category. The empty table name makes sendNewsRecord route it to
         * newsStatisticsDataReceive rather than dataReceive.
         */
        private fun trackNewsIdEvent(paramData: Map<String, String>) {
            try {
                val dictionary = JSONObject()
                dictionary.put("totalUp",paramData["praise_num"]?:"")
                dictionary.put("totalComment",paramData["comment_num"]?:"")
                dictionary.put("totalShare", paramData["share_num"]?:"")
                dictionary.put("totalReadTime", paramData["timeLength"]?:"")
                dictionary.put("pv", paramData["click_num"]?:"")
                dictionary.put("newsId",paramData["id"]?: "")
                val long = toLong(paramData["publish_time"]) * 1000
                val publishTimeDate=formatTime(long)
                dictionary.put("publish_time", publishTimeDate)
                sendNewsRecord(dictionary,"")
            } catch (e: JSONException) {
                Logger2.error("HmasWuHuStatisticTrackerUtil", "上报失败：$e")
            }
        }

        /**
         * Unlike sendNewsRecord, this puts the object itself into data, not a one-element array,
         * and adds operateType 1, the form that singleDataReceive receives.
         */
        private fun sendTableRecord(
            dictionary: JSONObject,
            tableName: String
        ) {
            val params = mutableMapOf<String, String>()
            params["tableName"] = tableName
            params["data"] = dictionary.toString()
            params["operateType"] = "1"
            sendSingleData(params)
        }

        /**
         * Returns the logged-in account id from the cached user info. It returns an empty string
         * when there is no user info, no id key or an empty id, and callers treat that empty
         * string as a guest.
         */
        private fun getMemberId(): String {
            val map = CommonMethods.getUserInfo()
            if (map != null) {
                val userInfo = JSONObject(map)
                if (userInfo.has("id")) {
                    val accountId = userInfo.optString("id")
                    if (accountId.isNotEmpty()) {
                        return accountId
                    }
                }
            }
            return ""
        }

        /**
         * Produces the two form fields for buryingPointDataReceive: type holds the op code and
         * data holds a JSON array with a single event object. For opType 4 the result is type=4
         * and data=[{...}].
         */
        private fun buildEventParams(
            opType: Int,
            paramData: Map<String, String>?
        ): MutableMap<String, String> {
            var tracks = mutableMapOf<String, String>()

            val arr = JSONArray()
            var dictionary: JSONObject? = null
            var e: Exception? = null
            try {
                dictionary = JSONObject()
            } catch (e1: Exception) {
                e = e1
            }
            if (dictionary != null) {
                e = fillEventParams(opType, dictionary, paramData)
            }
            // A failure while filling is only logged. The partly filled object is still sent, so
            // an exception in a branch yields an event with fewer fields, not a dropped event.
            if (e != null) {
                Logger2.error("HmasWuHuStatisticTrackerUtil", e.toString())
            }

            tracks["type"] = opType.toString()
            arr.put(dictionary)
            tracks["data"] = arr.toString()
            return tracks
        }

        // 返回填充过程中出现的异常，成功时返回 null
        private fun fillEventParams(
            opType: Int,
            dictionary: JSONObject,
            paramData: Map<String, String>?
        ): Exception? {
            try {
                // Each branch writes type and its own fields. An exception inside a branch returns
                // at once, and the common memberId, uuid and deviceId fields are then left out.
                // Codes outside 0 to 8 get only the common fields.
                when (opType) {
                    // Thumbs-up, collect and forward share one layout. newsId is put without a
                    // default, and org.json removes a key that is put with null, so a missing id
                    // leaves newsId out rather than empty.
                    0, 1, 2 -> {
                        dictionary.put("type", opType.toString())
                        // With a null paramData only type is written for these codes.
                        paramData?.let { params ->
                            dictionary.put("newsId", params["id"])
                            dictionary.put("createTime",getCurrentTime())
                            dictionary.put("operationStatus", "1")
                        }
                    }

                    3 -> {
                        dictionary.put("type", "3")
                        dictionary.put("operationStatus", "1")
                        if (paramData == null) {
                            return fillCommonParams(dictionary, paramData)
                        }
                        dictionary.put("newsId", paramData["id"] ?: "")

                        // action tells the start of a visit from its end. A start records
                        // createTime as now. An end records leaveTime from offtime given in
                        // seconds; for example offtime 120 becomes 120000 ms before formatting.
                        if (toBoolean(paramData["action"])) {
                            // 开始
                            dictionary.put("createTime", getCurrentTime())
                        } else {
                            // 结束
                            val long =
                                toLong(paramData["offtime"]) * 1000
                            val publishTimeDate = formatTime(long)
                            dictionary.put("leaveTime", publishTimeDate)
                        }
                        dictionary.put("duration", paramData["timeLength"] ?: "")
                        dictionary.put("parentPage", paramData["parentPage"] ?: "")
                        dictionary.put("newsLocation", paramData["newsLocation"] ?: "")
                    }

                    4 -> {
                        dictionary.put("type", "4")
                        // paramData!! throws for a null map; the exception is caught below and
                        // returned, so the event keeps only the type already written.
                        dictionary.put("newsId", paramData!!["id"] ?: "")
                        dictionary.put("createTime", getCurrentTime())
                        dictionary.put("operationStatus", "1")
                        dictionary.put("searchKey", paramData["searchKey"] ?: "")
                        dictionary.put("searchCondition", paramData["searchCondition"] ?: "")
                        dictionary.put("displayTime", paramData["displayTime"] ?: "")
                        dictionary.put("clickStatus", paramData["clickStatus"] ?: "")
                        dictionary.put("jumpPage", paramData["jumpPage"] ?: "")
                    }

                    5 -> {
                        dictionary.put("type", "5")
                        paramData?.let { params ->
                            dictionary.put("newsId", params["id"] ?: "")
                            dictionary.put("createTime", getCurrentTime())
                            dictionary.put("dislikeType", params["dislikeType"] ?: "")
                            dictionary.put("operationStatus", "1")
                        }
                    }

                    6 -> {
                        dictionary.put("type", "6")
                        dictionary.put("newsId", paramData!!["id"] ?: "")
                        dictionary.put("createTime", getCurrentTime())
                        dictionary.put("operationStatus", "1")
                        dictionary.put("operationContent", paramData["commentDetail"] ?: "")
                    }

                    // Type 7 marks an app open: openTime is now, while closeTime is the offtime
                    // value as passed, not scaled and formatted like the leaveTime of type 3.
                    7 -> {
                        dictionary.put("type", "7")
                        dictionary.put("openTime", getCurrentTime())
                        dictionary.put("openStatus", paramData!!["openStatus"] ?: "")
                        dictionary.put("closeStatus", paramData["closeStatus"] ?: "")
                        dictionary.put("closeTime", paramData["offtime"] ?: "")
                    }

                    8 -> {
                        dictionary.put("type", "8")
                        // fillCommonParams later writes memberId again with the same value.
                        dictionary.put("memberId", getMemberId())
                        dictionary.put("likeTag", paramData!!["likeTag"] ?: "")
                    }
                }

            } catch (e: Exception) {
                return e
            }
            return fillCommonParams(dictionary, paramData)
        }

        /**
         * Adds the fields shared by every event type and returns null on success or the caught
         * exception. memberId is written before paramData is dereferenced, so with a null
         * paramData memberId stays but uuid and deviceId are missing.
         */
        private fun fillCommonParams(
            dictionary: JSONObject,
            paramData: Map<String, String>?
        ): Exception? {
            return try {
                dictionary.put("memberId", getMemberId())
                dictionary.put("uuid", paramData!!["uuid"] ?: "")
                dictionary.put("deviceId", FunctionUtils.getDeviceUuid(BaseApplication.instance))
                null
            } catch (e: Exception) {
                e
            }
        }

        /**
         * Maps an event code to an op_type and the tables it feeds. Forward and share both use
         * op_type 2. Login sets no op_type, so no burying-point event follows it. Unknown codes do
         * nothing. The op_type must be written before the trackers run, because they read it back
         * from the same map.
         */
        private fun dispatchEvent(eventCode: String,  properties: MutableMap<String, String>){

            when (eventCode) {
                "addThumbsUpEvent" -> {
                    properties[opTypeKey] = "0"
                    trackOperation(properties)
                    trackBuryingPointDataReceiveEvent(properties)

                }
                "addCollectEvent" -> {
                    properties[opTypeKey] = "1"
                    trackOperation(properties)
                    trackBuryingPointDataReceiveEvent(properties)

                }
                "addForwoardEvent" -> {
                    properties[opTypeKey] = "2"
                    trackOperation(properties)
                    trackBuryingPointDataReceiveEvent(properties)

                }
                "addAccessSourceEvent" -> {
                    // Access events feed the news, newsId, operation and news statistics tables
                    // only when action is true, that is, at the start of a visit. The
                    // burying-point event is sent at both start and end.
                    properties[opTypeKey] = "3"
                    if (toBoolean(properties["action"])) {
                        trackNewsEvent(properties)
                        trackNewsIdEvent(properties)
                        trackOperation(properties)
                        trackNewsStats(properties)
                    }
                    trackBuryingPointDataReceiveEvent(properties)

                }

                "addShareActionEvent" -> {
                    properties[opTypeKey] = "2"
                    trackOperation(properties)
                    trackBuryingPointDataReceiveEvent(properties)

                }
                "addCommentEvent" -> {
                    // A comment writes a member_comment row, a member statistics row and a type 6
                    // burying-point event.
                    properties[opTypeKey] = "6"
                    trackMemberComment(properties)
                    trackMemberStatistics(properties)
                    trackBuryingPointDataReceiveEvent(properties)

                }

                "addTagUploadEvent" -> {
                    // Tag uploads only reach the burying-point endpoint, where type 8 stores
                    // likeTag with the member id.
                    properties[opTypeKey] = "8"
                    trackBuryingPointDataReceiveEvent(properties)

                }

                "addLoginEvent" -> {
                    trackLogin(properties)
                }
                "addFeedbackEvent" -> {
                    // Feedback only reaches the burying-point endpoint, as type 5 carrying
                    // dislikeType.
                    properties[opTypeKey] = "5"
                    trackBuryingPointDataReceiveEvent(properties)
                }
                "firstOpenApp" -> {
                    // The open log may wait for an asynchronous location lookup, but the
                    // burying-point upload here starts without waiting for it.
                    properties[opTypeKey] = "7"
                    trackAppLaunch(properties)
                    trackBuryingPointDataReceiveEvent(properties)
                }

                else -> {

                }
            }
        }

        /**
         * Sends the counters for one news item to newsStatisticsDataReceive as a one-element array
         * without a tableName field. A JSONException is rethrown as RuntimeException, so it is not
         * logged here and propagates through dispatchEvent into recordEvent's SafeExecuteUtils
         * block.
         */
        private fun trackNewsStats(paramData: Map<String, String>) {
            val dictionary = JSONObject()
            try {
                dictionary.put("totalUp", paramData["praise_num"] ?: "")
                dictionary.put("totalComment", paramData["comment_num"] ?: "")
                dictionary.put("totalShare", paramData["share_num"] ?: "")
                dictionary.put("pv", paramData["click_num"] ?: "")
                dictionary.put("newsId", paramData["id"] ?: "")
            } catch (e: JSONException) {
                throw RuntimeException(e)
            }
            // NewsStatistics表数据上传
            val params = mutableMapOf<String, String>()
            val jsonArray = JSONArray()
            jsonArray.put(dictionary)
            params["data"] = jsonArray.toString()
            sendNewsStatistics(params)
        }

        // 大数据上传接口
        private fun sendBuryingPointData(params: Map<String, String>) {
            // Every endpoint URL is apiAccess with a fixed suffix appended directly, so any
            // separator has to be part of apiAccess itself.
            val url = "${HmasWuhuStatisticImpl.apiAccess}buryingPointDataReceive"
            StatisticTracker.upload(url,params)
        }

        // 大数据上传接口
        private fun sendData(params: Map<String, String>) {
            // Receives array-wrapped rows whose tableName names the target table, as built by
            // sendNewsRecord, trackMemberOpenLog and sendOperationLog.
            val url = "${HmasWuhuStatisticImpl.apiAccess}dataReceive"
            StatisticTracker.upload(url,params)
        }

        // NewsStatistics上传接口
        private fun sendNewsStatistics(params: Map<String, String>) {
            // Called with data alone from trackNewsStats, and with data plus an empty tableName
            // from sendNewsRecord.
            val url = "${HmasWuhuStatisticImpl.apiAccess}newsStatisticsDataReceive"
            StatisticTracker.upload(url,params)
        }

        // member_statistics 上传接口
        private fun sendMemberStatistics(params: Map<String, String>) {
            // Used by trackMemberStatistics, and by sendMemberRecord when its table name is empty.
            val url = "${HmasWuhuStatisticImpl.apiAccess}memberStatisticsDataReceive"
            StatisticTracker.upload(url,params)
        }

        // 其他 单条数据上报到不同的表里面
        private fun sendSingleData(params: MutableMap<String, String>) {
            // Takes one bare object plus tableName and operateType, as built by sendTableRecord
            // and sendMemberRecord.
            val url = "${HmasWuhuStatisticImpl.apiAccess}singleDataReceive"
            StatisticTracker.upload(url,params)
        }

        /**
         * Entry point for the Flutter method channel. A Map argument is taken as string pairs
         * without checking its entries. A JSONObject is round-tripped through its text into a Map.
         * Anything else becomes an empty map, which recordEvent still dispatches when the event
         * name is not blank.
         */
        fun onEvent(event: String, call: MethodCall, result: MethodChannel.Result) {
            val map = when (call.arguments) {
                is Map<*, *> -> {
                    call.arguments<Map<String, String>>()
                }

                is JSONObject -> {
                    val str = call.arguments<JSONObject>().toString()
                    JsonUtils.fromJson(str, Map::class.java)
                }

                else -> {
                    emptyMap<String, String>()
                }
            }
            recordEvent(event, map)
        }

        /**
         * Builds the member_open_log row with a placeholder city, the current time and the account
         * id; paramData is only logged. The city is replaced only when a current activity exists,
         * holds the location permissions and is a LifecycleOwner. Otherwise the row is sent at
         * once.
         */
        private fun trackAppLaunch(paramData: Map<String, String>) {
            val contentObj = JSONObject()
            Logger2.info("HmasWuHuStatisticTrackerUtil", "app 启动参数：$paramData")

            contentObj.put("locating_city","未知")
            contentObj.put("open_time", getCurrentTime())
            contentObj.put("account_id", getMemberId())
            val act = ActivityManager.getCurrentActivity()
            if(act!=null) {
                if (!PermissionChecker.hasPermissions(
                        act,
                        PermissionChecker.locationPermissions()
                    ) || act !is LifecycleOwner
                ) {
                    trackMemberOpenLog(contentObj)
                } else {
                    // 有权限时先获取定位城市再上报
                    act.lifecycleScope.launch {

                        val location = CommonMethods.getLocation()
                        contentObj.put(
                            "locating_city",
                            JsonUtils.getJsonStringValue(
                                location,
                                "city"
                            )
                        )
                        trackMemberOpenLog(contentObj)
                    }

                }
            } else {
                trackMemberOpenLog(contentObj)
            }
        }

        /**
         * Writes a member_comment row only for a logged-in user with a non-empty id; otherwise
         * nothing is sent. Missing commentDetail or id values are put as null, which org.json
         * treats as removing the key.
         */
        private fun trackMemberComment(paramData: Map<String, String>) {
            val map = CommonMethods.getUserInfo()
            if (map != null) {
                val userInfo = JSONObject(map)
                if (userInfo.has("id")) {
                    val accountId = userInfo.optString("id")
                    if (accountId.isNotEmpty()) {
                        val dictionary = JSONObject()
                        dictionary.put("member_id", accountId)
                        dictionary.put("content", paramData["commentDetail"])
                        dictionary.put("created_at", getCurrentTime())
                        dictionary.put("content_id", paramData["id"])
                        sendNewsRecord(dictionary, "member_comment")
                    }
                }
            }
        }

        /**
         * Wraps the object in a one-element array and picks the endpoint by table name: empty goes
         * to newsStatisticsDataReceive, anything else to dataReceive. The tableName field is sent
         * in both cases.
         */
        private fun sendNewsRecord(
            dictionary: JSONObject,
            tableName: String
        ) {
            val params = mutableMapOf<String, String>()
            val jsonArray = JSONArray()
            jsonArray.put(dictionary)
            params["data"] = jsonArray.toString()
            params["tableName"] = tableName
            if (TextUtils.isEmpty(tableName)) {
                sendNewsStatistics(params)
            } else {
                sendData(params)
            }
        }

        /**
         * Uploads a launch row to member_open_log. trackAppLaunch calls it either directly or from
         * the location coroutine.
         */
        private fun trackMemberOpenLog(dictionary: JSONObject) {
            val params = mutableMapOf<String, String>()
            val jsonArray = JSONArray()
            jsonArray.put(dictionary)
            params["data"] = jsonArray.toString()
            params["tableName"] = "member_open_log"
            sendData(params)
        }

        /**
         * Reports the logged-in member twice: array-wrapped to dataReceive and as a bare object to
         * singleDataReceive, both for the member table. Nothing is sent without user info or a
         * non-empty id. The not-logged-in message appears only when user info exists but has no
         * usable id.
         */
        private fun trackLogin(paramData: Map<String, String>) {
            val map=CommonMethods.getUserInfo()
            if (map != null) {
                val dictionary = JSONObject(map)
                if (dictionary.has("id")) {
                    val accountId = dictionary.optString("id")
                    if (accountId.isNotEmpty()) {
                        val contentParam = JSONObject()
                        val nickName = JsonUtils.getStringByPath(dictionary, "member_nickname")
                        val memberName = JsonUtils.getStringByPath(dictionary, "member_name")
                        val sex = JsonUtils.getNestedValueFromJson(dictionary.toString(), "member_sex", ".");
                        // member_sex maps to gender: 0 gives -1, 1 gives 1, and any other value,
                        // including a missing one, stays 0.
                        var gender = 0
                        if(sex.toString()=="0"){
                            gender= -1
                        }else if(sex.toString()=="1"){
                            gender = 1
                        }
                        val mobile=JsonUtils.getStringByPath(dictionary, "member_mobile")
                        // A failure here is ignored, so the row is still sent with the fields put
                        // before it.
                        try{
                            contentParam.put("memberId", accountId)
                            contentParam.put("id", accountId)
                            contentParam.put("member_name",memberName)
                            contentParam.put("nick_name",nickName)
                            contentParam.put("gender",gender)
                            contentParam.put("created_at",getCurrentTime())
                            contentParam.put("mobile",mobile)
                        }catch (e:Exception){

                        }


                        Logger2.info("HmasWuHuStatisticTrackerUtil", contentParam.toString())
                        sendNewsRecord(contentParam, "member")
                        sendMemberRecord(contentParam, "member")
                        return
                    }
                }

                Logger2.info("HmasWuHuStatisticTrackerUtil", "未登录，请登录")
            }

         }

        /**
         * Sends one member_statistics row with the comment event's counters. click_num is named
         * totalRead here but pv in the news rows. For a guest, memberId is empty and the row is
         * still sent.
         */
        private fun trackMemberStatistics(paramData: Map<String, String>) {
            val params = mutableMapOf<String, String>()
            val jsonArray = JSONArray()
            val dictionary = JSONObject()

            try {
                dictionary.put("totalUp", paramData["praise_num"]?:"")
                dictionary.put("totalRead", paramData["click_num"]?:"")
                dictionary.put("totalComment", paramData["comment_num"]?:"")
                dictionary.put("totalShare", paramData["share_num"]?:"")
                dictionary.put("totalReadTime", paramData["timeLength"]?:"")
                dictionary.put("memberId", getMemberId())
            } catch (e: Exception) {
                Logger2.error("HmasWuHuStatisticTrackerUtil", "trackMemberStatisticsEvent:$e")
            }

            jsonArray.put(dictionary)
            params["data"] = jsonArray.toString()
            sendMemberStatistics(params)
        }

        // 上传到member表
        private fun sendMemberRecord(member: JSONObject, tableName: String) {
            val params = mutableMapOf<String, String>()
            params["tableName"] = tableName
            if (TextUtils.isEmpty(tableName)) {
                val jsonArray = JSONArray()
                jsonArray.put(member)
                params["data"] = jsonArray.toString()
                sendMemberStatistics(params)
            } else {
                params["data"] = member.toString()
                params["operateType"] = "1"
                sendSingleData(params)
            }
        }

        /**
         * Writes one member_operation_log row. For a guest, account_id is omitted rather than left
         * empty. op_type is copied from the map, so dispatchEvent must set it first.
         */
        private fun trackOperation(paramData: Map<String, String>) {
            try {
                val dictionary = JSONObject()
                val accountId = getMemberId()
                if (accountId.isNotEmpty()) {
                    dictionary.put("account_id", getMemberId())
                }
                dictionary.put(opTypeKey, paramData[opTypeKey])
                dictionary.put("news_id", paramData["id"]?:"")
                dictionary.put("create_time", getCurrentTime())
                sendOperationLog(dictionary)
            } catch (e: JSONException) {
                Logger2.error("HmasWuHuStatisticTrackerUtil", "上报失败：$e")
            }
        }

        private fun sendOperationLog(dictionary: JSONObject) {
            val params = mutableMapOf<String, String>()
            val jsonArray = JSONArray()
            jsonArray.put(dictionary)
            params["tableName"] = "member_operation_log"
            params["data"] = jsonArray.toString()
            sendData(params)
        }

        /**
         * 获取当前日期时间
         */
        @SuppressLint("SimpleDateFormat")
        private fun getCurrentTime(): String {
            // Formats the current moment in the device's default time zone. A new formatter is
            // made on each call, so no SimpleDateFormat instance is shared between threads.
            // Returns an empty string on failure.
            try {
                val format =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = Date()
                return format.format(date)
            } catch (e: Exception) {
            }
            return ""
        }

        /**
         * Formats epoch milliseconds the same way as getCurrentTime and returns an empty string if
         * formatting throws; callers multiply second-based inputs by 1000 first.
         */
        @SuppressLint("SimpleDateFormat")
        private fun formatTime(time: Long): String {
            try {
                val format =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                return format.format(Date(time))
            } catch (e: Exception) {
            }
            return ""
        }

        /**
         * Filters the properties before dispatching. It returns early only when the event id is
         * blank and the properties are also empty. A null id with properties is logged but never
         * dispatched, and a blank non-null id reaches dispatchEvent, which ignores it. Each value
         * is turned into text and empty texts are dropped; a null value becomes the text null and
         * is kept.
         */
        fun recordEvent(eventId: String?, properties: Map<*, *>?) {
            SafeExecuteUtils.execute safeExecute@{
                if (eventId.isNullOrBlank()) {
                    if (properties.isNullOrEmpty()) {
                        return@safeExecute
                    }
                }
                Logger2.info(
                    "HmasWuHuStatisticTrackerUtil",
                    "-------EventCode====>$eventId-------properties====>$properties"
                )
                if (eventId != null) {
                    val params = mutableMapOf<String, String>()
                    properties?.forEach { (key, value) ->
                        val stringValue = value.toString()
                        // preview_info, hmas_html and all other keys are handled the same way;
                        // only tab_name has a fallback. Example: an empty tab_name with tabName
                        // set to home gives tab_name=home, and with tabName null the key is
                        // removed.
                        when (key) {
                            "preview_info" -> {
                                if (stringValue.isNotEmpty()) {
                                    params[key.toString()] = stringValue
                                }
                            }

                            "hmas_html" -> {
                                if (stringValue.isNotEmpty()) {
                                    params[key.toString()] = stringValue
                                }
                            }

                            "tab_name" -> {
                                if (stringValue.isNotEmpty()) {
                                    params[key.toString()] = stringValue
                                }
                                if (stringValue.isEmpty()) {
                                    params[key.toString()] = tabName.orEmpty()
                                    if (TextUtils.isEmpty(params["tab_name"])) {
                                        params.remove("tab_name")
                                    }
                                }
                            }
                            else -> {
                                if (stringValue.isNotEmpty()) {
                                    params[key.toString()] = stringValue
                                }
                            }
                        }
                    }

                    dispatchEvent(eventId, params)

                    Logger2.info(
                        "HmasWuHuStatisticTrackerUtil",
                        "-------------------params====>$params}"
                    )
                }

            }

        }

        /**
         * Sends the burying-point event only when op_type is present, so addLoginEvent never
         * reaches it. op_type is parsed with toInt, which throws for non-numeric text, and the
         * whole call runs inside SafeExecuteUtils.execute.
         */
        private fun trackBuryingPointDataReceiveEvent(params: MutableMap<String, String>) {
            SafeExecuteUtils.execute {
                val opType = params[opTypeKey]
                if (opType != null) {
                    sendBuryingPointData(buildEventParams(opType.toInt(), params))
                }
            }
        }
    }
}
