/*
 * Bridges Flutter method-channel calls to the shared AudioPlayer singleton. Each override reads
 * named arguments from the MethodCall, drives the playback controller or the floating window, and
 * answers the Result with a status string; getPlayAudioData instead returns JSON once the player
 * is initialized. setPlayData is the main entry point: it initializes the player lazily, installs
 * the time, state and index listeners, builds the Audio playlist from new or stored play data, and
 * starts playback. The listeners push "sendAudioPlayData" events back to Flutter through
 * sendEventMessageByFlutterChannel. Index, play data, indexpic, event total time and play state
 * all live in AudioPlayer, so every method here reads and writes the same state.
 */
package com.zenbefen.android.lib_architecture.reflect.audio

import android.os.Build
import app.audiofloat.FloatAudioPlayer
import app.audiofloat.FloatViewManager
import app.util.AspectRatios
import app.util.JsonUtils
import app.util.SafeExecuteUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import com.google.gson.Gson
import com.zenbefen.android.lib_architecture.base.BaseMvvmActivity
import com.zenbefen.android.lib_architecture.util.CommonMethods
import com.zenbefen.android.lib_hogeview.view.audio.AudioPlayer
import com.zenbefen.android.lib_hogeview.view.audio.bean.Audio
import com.zenbefen.android.mod_flutter.FlutterChannel
import com.zenbefen.android.lib_architecture.floatview.FloatPermissionHelper
import app.activity.ActivityTracker
import app.log.Logger2

/**
 * Holds no playback state of its own beyond TAG; every call goes through the static AudioPlayer,
 * FloatViewManager and FloatAudioPlayer APIs.
 */
class ReflectHmasAudioPlayer : IHmasAudioPlayer {

    /**
     * Log tag passed to the Logger2 debug and info calls in this class.
     */
    val TAG = "ReflectHmasAudioPlayer"

    /**
     * The order of steps matters. Initialization comes first, then channel metadata, seeking and
     * listeners, and finally the playlist, so the listeners are already in place when playAt fires
     * its state and index changes.
     */
    override fun setPlayData(call: MethodCall, result: MethodChannel.Result) {
        val activity = ActivityTracker.getInstance().currentActivity
        // -1 means no index has been chosen. The stored-data rebuild below runs only when an
        // "index" argument replaces it. The index listener also writes this local when the
        // controller reports a new position.
        var index = -1
        val playlist = mutableListOf<Audio>()
        // Stays null unless a "playData" argument arrives. It is what separates the new-playlist
        // path from the rebuild-from-stored-data path.
        var playData: List<Any?>? = null
        // While the player is uninitialized, a "remove" float request or a "pause" state request
        // is answered and dropped, so neither call creates the player.
        if (!AudioPlayer.isInitialized()){

            call.argument<String>("floatWindowType")?.let { floatWindowType ->
                when(floatWindowType){
                    "remove" -> {
                        result.success("over init playAudio")
                        return

                    }
                }
            }

            call.argument<String>("state")?.let { state ->
                when(state){
                    "pause" -> {
                        result.success("over init playAudio")
                        return
                    }
                }
            }


            // Registers a dialog callback that brings back the audio float, but only once the
            // player exists and its stored play state is not -1, 4 or 0.
            if (activity is BaseMvvmActivity<*, *>){
                activity.setOnDialogListener({
                    if (AudioPlayer.isInitialized() && AudioPlayer.getPlayState() != -1 && AudioPlayer.getPlayState() != 4 && AudioPlayer.getPlayState() != 0){
                        FloatViewManager.showAudioFloat(activity)
                        FloatAudioPlayer.get(activity).resumeFloat()
                        FloatAudioPlayer.get(activity).setFloatSpeed(AudioPlayer.getPlayState())
                    }
                })
            }
            // Runs once, because it is guarded by isInitialized. It uses whichever activity
            // ActivityTracker reports as current at this moment.
            AudioPlayer.initialize(activity)
        }

        // Read once and reused twice: for the indexpic here, and for the subtitle of every Audio
        // in both playlist-building branches.
        val channelData = call.argument<Map<String,Any?>>("channelData")
        channelData?.let {
            if(it.containsKey("indexpic")){
                AudioPlayer.setIndexPic(it.get("indexpic").toString())
            }
        }
        // seekTime is in seconds, so 12.5 becomes 12500 ms. The seek and play act on whatever
        // playlist is loaded before this call replaces it.
        call.argument<Double?>("seekTime")?.let {
            AudioPlayer.playbackController().seekTo((it * 1000).toInt())
            AudioPlayer.playbackController().play()
        }

        call.argument<Boolean>("autoPlayNext")?.let {
            AudioPlayer.playbackController().setAutoPlayNext(it)
        }

        // When true, each time tick sends currentTime in whole seconds, e.g. 65432 ms becomes 65.
        // totalTime is sent only when it is above 1 and differs from the stored event total. The
        // stored value is then updated, so Flutter hears each new duration once.
        call.argument<Boolean?>("callBackCurrentTime")?.let {
            if (it) {
                AudioPlayer.playbackController().setTimeListener { currentTime: Long, totalTime: Long, _ ->
                    HashMap<String,String?>().let { sendData ->
                        sendData["data"] = Gson().toJson(
                            mapOf (
                                "currentTime" to currentTime/1000
                            )
                        )
                        sendEventMessageByFlutterChannel("sendAudioPlayData",sendData)
                    }
                    if (totalTime > 1) {
                        if (totalTime != AudioPlayer.getEventTotalTime()) {
                            HashMap<String,String?>().let { sendData ->
                                sendData["data"] = Gson().toJson(
                                    mapOf (
                                        "totalTime" to totalTime/1000
                                    )
                                )
                                sendEventMessageByFlutterChannel("sendAudioPlayData",sendData)
                            }
                            AudioPlayer.setEventTotalTime(totalTime)
                        }
                    }
                }
            }
        }
        // Mirrors each controller state into AudioPlayer.setPlayState and maps it to a Flutter
        // event. State 4 sends "stop", states 0 and 2 send "pause", states 1 and 3 send "play",
        // and state 5 sends the next index followed by "end". Nothing is sent while the player is
        // uninitialized.
        AudioPlayer.playbackController().setStateListener { state ->
            if (AudioPlayer.isInitialized()) {
                AudioPlayer.setPlayState(state)
                if (state == 4){
                    //单独处理stop的情况
                    HashMap<String,String?>().let { sendData ->
                        sendData["data"] = Gson().toJson(
                            mapOf(
                                "state" to "stop"
                            )
                        )
                        sendEventMessageByFlutterChannel("sendAudioPlayData", sendData)
                    }
                }
                when (state) {
                    0, 2 -> {
                        // For state 0, the stored total is first reported as the final
                        // currentTime, e.g. 180000 becomes 180, unless it is -1. For both 0 and 2
                        // the total is then reset to -1, so the time listener sends totalTime
                        // again afterwards.
                        if (state == 0){
                            if (AudioPlayer.getEventTotalTime() != -1L){
                                HashMap<String,String?>().let { sendData ->
                                    sendData["data"] = Gson().toJson(
                                        mapOf(
                                            "currentTime" to AudioPlayer.getEventTotalTime()/1000
                                        )
                                    )
                                    sendEventMessageByFlutterChannel("sendAudioPlayData", sendData)
                                }
                            }
                        }
                        HashMap<String,String?>().let { sendData ->

                            AudioPlayer.setEventTotalTime(-1L)
                            sendData["data"] = Gson().toJson(
                                mapOf(
                                    "state" to "pause"
                                )
                            )
                            sendEventMessageByFlutterChannel("sendAudioPlayData", sendData)
                        }
                    }

                    1, 3 -> {
                        HashMap<String,String?>().let { sendData ->
                            sendData["data"] = Gson().toJson(
                                mapOf(
                                    "state" to "play"
                                )
                            )
                            sendEventMessageByFlutterChannel("sendAudioPlayData", sendData)
                        }
                    }

                    // Reports the stored index plus one, e.g. a stored index of 2 is sent as 3.
                    // The controller's own index is not consulted here.
                    5 -> {
                        HashMap<String,Any?>().let { sendData ->
                            sendData["changePlayData"] = mapOf(
                                "index" to AudioPlayer.getIndex()+1
                            )
                            // The JSON is built from the map before "data" is added, so it holds
                            // only changePlayData. The event map carries both the raw entry and
                            // its JSON form.
                            sendData["data"] = JsonUtils.toJson(sendData)
                            Logger2.logDebug(TAG, "------------>" + sendData["data"])
                            sendEventMessageByFlutterChannel("sendAudioPlayData", sendData)
                        }
                        HashMap<String,Any?>().let { sendData ->
                            sendData["data"] = JsonUtils.toJson(mapOf(
                                "state" to "end"
                            ))
                            Logger2.logDebug(TAG, "------------>" + sendData["data"])
                            sendEventMessageByFlutterChannel("sendAudioPlayData", sendData)
                        }
                    }
                }
                // Applies only to the "news" audio type, for states 3 and 5. It reports the
                // play-data entry at the stored index. Any exception, such as an index outside the
                // play data, is swallowed after the Flutter events above have already gone out.
                try {
                    if (FloatViewManager.getAudioType() == "news") {
                        if (state == 3) {
                            val map = HashMap<String,Any?>()
                            map["state"] = "readyToPlay"
                            map["data"] = AudioPlayer.getPlayData()[AudioPlayer.getIndex()]
                            val actionData = JsonUtils.toJson(map)
                            CommonMethods.audioActionReport(actionData) {
                                Logger2.log("-------Kai----audioActionReport-----readyToPlay-------->$actionData")
                            }
                        } else if (state == 5){
                            val map = HashMap<String,Any?>()
                            map["state"] = "end"
                            map["data"] = AudioPlayer.getPlayData()[AudioPlayer.getIndex()]
                            val actionData = JsonUtils.toJson(map)
                            CommonMethods.audioActionReport(actionData) {
                                Logger2.log("--------Kai--audioActionReport-----end-------->$actionData")
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }

        // Keeps AudioPlayer's index in step with the controller and sends Flutter the new index
        // together with the id of the audio at that position. The id is null when getAudioAt
        // returns nothing.
        AudioPlayer.playbackController().setIndexListener { newPosition: Int, oldPosition: Int ->
            Logger2.log("music change newPosition${newPosition} oldPosition${oldPosition}")
            index = newPosition
            AudioPlayer.setIndex(newPosition)
            SafeExecuteUtils.execute {
                HashMap<String,Any?>().let { sendData ->
                    sendData["changePlayData"] = mapOf(
                        "index" to newPosition,
                        "id" to AudioPlayer.playbackController().getAudioAt(newPosition)?.id
                    )
                    sendData["data"] = JsonUtils.toJson(sendData)
                    Logger2.logDebug(TAG, "------------>" + sendData["data"])
                    sendEventMessageByFlutterChannel("sendAudioPlayData", sendData)
                }
            }
        }

        // An explicit index overrides the -1 default. It drives playAt in both playlist branches
        // below.
        call.argument<Int?>("index")?.let {
            index = it
            AudioPlayer.setIndex(it)
        }

        // The list is stored in AudioPlayer as-is. Only Map entries become Audio objects; other
        // entries are skipped and do not appear in the playlist.
        call.argument<List<Any?>?>("playData")?.let {
            playData = it
            AudioPlayer.setPlayData(it)
            var showWindow = false
            var isSupportPlayOrPause = false
            // showWindow and isSupportPlayOrPause are taken from the last entry whose arguments
            // contain them. Entries without them leave the earlier value in place.
            it.forEach {
                if (it is Map<*,*>){
                    val audio = Audio()

                    val value = it as MutableMap<String, Any?>
                    if (value["arguments"] is Map<*,*>){
                        (value["arguments"] as MutableMap<String,Any?>).let { it ->
                            if (it.containsKey("showWindow")){
                                // The value is converted with toString before parsing, so both a
                                // Boolean true and the string "true" are handled the same way.
                                showWindow = AspectRatios.parseBoolean((it["showWindow"]).toString())
                            }
                        }
                    }
                    if (value["arguments"] is Map<*,*>){
                        (value["arguments"] as MutableMap<String,Any?>).let { it ->
                            if (it.containsKey("isSupportPlayOrPause")){
                                isSupportPlayOrPause = AspectRatios.parseBoolean((it["isSupportPlayOrPause"]).toString())
                            }
                        }
                    }
                    // A missing key is turned into the string "null" by Kotlin's Any?.toString,
                    // not into an empty value.
                    audio.setId(value["id"].toString())
                    audio.setTitle(value["title"].toString())
                    audio.setM3u8(value["m3u8"].toString())
                    // An indexpic stored from channelData takes precedence over the entry's own
                    // indexpic.
                    audio.setIndexPic(AudioPlayer.getIndexPic()?: value["indexpic"].toString())
                    value["time_status"]?.let { time_status ->
                        audio.setTimeStatus(time_status.toString())
                    }
                    value["can_play"]?.let { can_play ->
                        audio.setCanPlay(can_play.toString())
                    }
                    // Every audio gets the same subtitle, taken from the channel title. The status
                    // value is only logged.
                    channelData?.let {
                        Logger2.logDebug(TAG, "Kai---status--->" + it["status"])
                        Logger2.logDebug(TAG, "Kai---title--->" + it["title"])
                        it["title"]?.let { title ->
                            audio.setSubTitle(title.toString())
                        }
                    }
                    playlist.add(audio)
                }
            }
            AudioPlayer.setShowWindow(showWindow)
            AudioPlayer.playbackController().setPlaylist(playlist)
            // Toggle mode: if the controller's current audio has the same id as the requested
            // position and the stored state is 1, the call pauses; otherwise it plays that
            // position. An index of -1 is clamped to 0, so it targets the first audio.
            if (isSupportPlayOrPause) {
                val currentAudio = AudioPlayer.playbackController().getCurrentIndex().let { index ->
                    AudioPlayer.playbackController().getAudioAt(index)
                }
                val isInPlaylist = currentAudio?.id == playlist[index.coerceAtLeast(0)].id
                if (AudioPlayer.getPlayState() == 1 && isInPlaylist) {
                    AudioPlayer.playbackController().pause()
                } else {
                    AudioPlayer.playbackController().playAt(index.coerceAtLeast(0))
                }
            } else {
                AudioPlayer.playbackController().playAt(index.coerceAtLeast(0))
            }
        }
        // 未传入 playData 时，用已保存的播放数据重建播放列表并播放指定位置
        if (index != -1 && index < AudioPlayer.getPlayData().size && playData.isNullOrEmpty()){
            // Reached only with an index argument that lies inside the stored play data. An empty
            // "playData" argument has already emptied the stored data, so it never gets here. For
            // example, with 3 stored entries and index 2, the playlist is rebuilt and position 2
            // plays. Unlike the new-data branch, showWindow and the toggle flag are not read here.
            AudioPlayer.setIndex(index)
            for (value in AudioPlayer.getPlayData()) {
                if (value is Map<*,*>) {
                    val audio = Audio()

                    @Suppress("UNCHECKED_CAST")
                    val value = value as MutableMap<String, Any?>
                    audio.setId(value["id"].toString())
                    audio.setTitle(value["title"].toString())
                    audio.setM3u8(value["m3u8"].toString())
                    audio.setIndexPic(AudioPlayer.getIndexPic()?: value["indexpic"].toString())
                    value["time_status"]?.let { time_status ->
                        audio.setTimeStatus(time_status.toString())
                    }
                    value["can_play"]?.let { can_play ->
                        audio.setCanPlay(can_play.toString())
                    }
                    channelData?.let {
                        Logger2.logDebug(TAG, "Kai---status--->" + it["status"])
                        Logger2.logDebug(TAG, "Kai---title--->" + it["title"])
                        it["title"]?.let { title ->
                            audio.setSubTitle(title.toString())
                        }
                    }
                    playlist.add(audio)
                }
            }
            AudioPlayer.playbackController().setPlaylist(playlist)
            AudioPlayer.playbackController().playAt(index)
        }

        // Set last, after playback has already started. The state listener reads the type on each
        // event, so later events see it.
        call.argument<String>("audioType")?.let {
            FloatViewManager.setAudioType(it)
        }

        result.success("over init playAudio")
    }

    /**
     * Starts playback first and then stores the index. The index listener also records the
     * position when the controller reports the change.
     */
    override fun setPlayIndex(call: MethodCall, result: MethodChannel.Result) {
        call.argument<Int?>("index")?.let {
            AudioPlayer.playbackController().playAt(it)
            AudioPlayer.setIndex(it)
        }
        result.success("over init playAudio")
    }

    /**
     * Seconds to milliseconds, e.g. 1.5 becomes 1500. The result is truncated by toInt. Playback
     * then resumes even if it was paused.
     */
    override fun setAudioSeekTime(call: MethodCall, result: MethodChannel.Result) {
        call.argument<Double>("seekTime")?.let {
            AudioPlayer.playbackController().seekTo((it * 1000).toInt())
            AudioPlayer.playbackController().play()
        }
        result.success("over init playAudio")
    }

    /**
     * Unrecognized state strings are ignored, but the call is still answered with success.
     */
    override fun setAudioPlayState(call: MethodCall, result: MethodChannel.Result) {
        call.argument<String>("state")?.let {
            when (it) {
                "play" -> AudioPlayer.playbackController().play()
                "pause" -> AudioPlayer.playbackController().pause()
                "stop" -> AudioPlayer.playbackController().stop()
            }
        }
        result.success("over init playAudio")
    }

    /**
     * When the isSelectPlaySpeed key is present it takes precedence. true opens the speed setting
     * float; false applies playSpeed; null does nothing. Only when that key is absent is playSpeed
     * alone applied, converted from Double to Float.
     */
    override fun setAudioPlaySpeed(call: MethodCall, result: MethodChannel.Result) {
        val activity = ActivityTracker.getInstance().currentActivity
        if (call.hasArgument("isSelectPlaySpeed")){
            call.argument<Boolean?>("isSelectPlaySpeed")?.let {
                if (it){
                    FloatViewManager.showSettingFloat(activity)
                    FloatViewManager.showFloat()
                }else{
                    call.argument<Double?>("playSpeed")?.let {
                        AudioPlayer.playbackController().setSpeed(it.toFloat())
                    }
                }
            }
        }else if (call.hasArgument("playSpeed")){
            call.argument<Double?>("playSpeed")?.let {
                AudioPlayer.playbackController().setSpeed(it.toFloat())
            }
        }
        result.success("over init playAudio")
    }

    /**
     * "show" needs the overlay permission. "remove" pauses playback and releases the float. "hide"
     * only releases the float, so audio keeps playing.
     */
    override fun setAudioFloatWindowType(call: MethodCall, result: MethodChannel.Result) {
        val activity = ActivityTracker.getInstance().currentActivity
        call.argument<String>("floatWindowType")?.let {
            when (it) {
                "show" -> {
                    // Without permission, the dialog appears only if the user refused earlier or
                    // AudioPlayer says the float cannot be shown. Otherwise the request does
                    // nothing.
                    if (!FloatPermissionHelper.hasFloatPermission(activity)) {
                        if (AudioPlayer.isFloatRefused() || !AudioPlayer.canShowFloat()) {
                            FloatPermissionHelper.showPermissionDialog(activity, "您的手机没有授予悬浮窗权限，请开启后再试", object :
                                FloatPermissionHelper.Callback{
                                override fun confirmSetting() {
                                    // The overlay permission request is made only on API 23 (M)
                                    // and above.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        FloatPermissionHelper.requestFloatPermission(activity)
                                    }
                                }
                                override fun confirmRefuse() {
                                    // Remembered in AudioPlayer and checked again on the next
                                    // "show" request.
                                    AudioPlayer.setFloatRefused(true)
                                }

                                override fun confirmWaiting() {

                                }
                            })
                        }
                    } else {
                        // The float is shown only when there is play data, so it does not appear
                        // after clearPlayData has emptied the stored list.
                        if (AudioPlayer.isInitialized() && AudioPlayer.getPlayData().isNotEmpty()) {
                            FloatViewManager.showAudioFloat(activity)
                            FloatAudioPlayer.get(activity).resumeFloat()
                            FloatAudioPlayer.get(activity).setFloatSpeed(AudioPlayer.getPlayState())
                        }
                    }
                }
                "remove" -> {
                    if (AudioPlayer.isInitialized()) {
                        AudioPlayer.playbackController().pause()
                        FloatAudioPlayer.get(activity).releaseFloat()
                    }
                }
                "hide" -> {
                    if (AudioPlayer.isInitialized()) {
                        FloatAudioPlayer.get(activity).releaseFloat()
                    }
                }
            }
        }
        result.success("over init playAudio")

    }

    /**
     * Returns a JSON object with keys in insertion order: id, playData, index, playSpeed and
     * playState. Both branches of the index lambda yield the stored index. When the player is
     * uninitialized, a plain status string is returned instead, and callers must tell the two
     * apart.
     */
    override fun getPlayAudioData(call: MethodCall, result: MethodChannel.Result) {
        if (AudioPlayer.isInitialized()) {
            LinkedHashMap<String,Any?>().let {
                val currentAudio = AudioPlayer.playbackController().getAudioAt(AudioPlayer.getIndex().let { index ->
                    if (index == 0) 0
                    else AudioPlayer.getIndex()
                })
                // toString turns a missing audio into the string "null".
                it["id"] = currentAudio?.id.toString()
                it["playData"] = AudioPlayer.getPlayData()
                it["index"] = AudioPlayer.getIndex()
                it["playSpeed"] = AudioPlayer.playbackController().getSpeed()
                it["playState"] = AudioPlayer.playbackController().getPlayState()
                val data = JsonUtils.toJson(it)
                result.success(data)
            }
        }else{
            result.success("over init getPlayAudioData")
        }

    }

    /**
     * Acts only when the flag is true. After stop and reset, a single placeholder Audio with empty
     * fields becomes the playlist. Stored play data is emptied and the index is set to 0, so a
     * later setPlayData without playData does not rebuild anything.
     */
    override fun clearPlayData(call: MethodCall, result: MethodChannel.Result) {
        call.argument<Boolean>("clearPlayData")?.let {
            if (it){
                AudioPlayer.playbackController().stop()
                AudioPlayer.playbackController().reset()
                val emptyAudio = Audio().apply {
                    setId("")
                    setTitle("")
                    setM3u8("")
                    setIndexPic("")
                    setSubTitle("")
                    setTimeStatus("")
                }
                AudioPlayer.playbackController().setPlaylist(listOf(emptyAudio))
                AudioPlayer.setPlayData(mutableListOf())
                AudioPlayer.setIndex(0)
            }
        }
        result.success("over init playAudio")
    }

    /**
     * 通过反射调用 flutter 通道方法返回信息
     */
    fun sendEventMessageByFlutterChannel(eventName: String,params: Map<String, Any?>) {
        // Every event creates a new FlutterChannel through its no-argument constructor and then
        // calls sendEventMessage reflectively. Setting isAccessible allows non-public members to
        // be used. The success log is written only if invoke returns.
        SafeExecuteUtils.execute {
            // 获取FlutterChannel的Class对象
            val flutterChannelClass = FlutterChannel::class.java
            val flutterChannelConstructor = flutterChannelClass.getDeclaredConstructor()
            flutterChannelConstructor.isAccessible = true
            val flutterChannelInstance = flutterChannelConstructor.newInstance()
            // 获取FlutterChannel的sendEventMessage方法的Method对象
            val sendEventMessageMethod = flutterChannelClass.getDeclaredMethod("sendEventMessage", String::class.java, Map::class.java)
            sendEventMessageMethod.isAccessible = true
            // 调用sendEventMessage方法
            sendEventMessageMethod.invoke(flutterChannelInstance, eventName, params)
            Logger2.logInfo(TAG, "hmas_audio_player  sendEventMessage invoked successfully eventName: $eventName params: ${JsonUtils.toJson(params)}")
        }
    }

}
