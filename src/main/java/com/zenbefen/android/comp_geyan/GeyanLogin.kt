/*
 * Wraps GYManager for one-click login. initSdk configures the SDK and can start a pre-login, and
 * login checks availability and pre-login state before opening GeyanLoginActivity. accountLogin
 * then performs the final login. Results reach callers as JSONObjects posted to the EventBus event
 * keyed by the stored eventCode, so login must have stored a code before accountLogin can post
 * anything.
 */
package com.zenbefen.android.comp_geyan

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.g.gysdk.EloginActivityParam
import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.g.gysdk.GyConfig
import com.zenbefen.android.lib_base.R
import org.json.JSONObject
import app.event.EventBus
import app.log.Logger2
import app.util.StringResources

class GeyanLogin {

    companion object {

        /**
         * Shared companion state set only through storeEventCode; while it is null, no success or
         * failure is posted.
         */
        var eventCode: String? = null
            private set

        /**
         * 配置和初始化Geyan SDK
         */
        fun initSdk(
            context: Context,
            needPreLogin: Boolean,
            onSuccess: ((GYResponse?) -> Unit)?,
            onFailed: ((GYResponse?) -> Unit)?
        ) {
            // Debug is turned off both on the manager and in the config, and both init callbacks
            // only log and forward the GYResponse to the optional lambdas.
            GYManager.getInstance().setDebug(false)
            GYManager.getInstance().init(
                GyConfig.with(context)
                    .debug(false)
                    .eLoginDebug(false)
                    .preLoginUseCache(true)
                    .callBack(object : GyCallBack {
                        override fun onFailed(gyResponse: GYResponse?) {
                            Logger2.instance.log("GeyanUtil", "初始化geyan失败-----------")
                            Logger2.instance.log("GeyanUtil", "初始化失败 response:${gyResponse}")
                            onFailed?.invoke(gyResponse)
                        }

                        override fun onSuccess(gyResponse: GYResponse?) {
                            Logger2.instance.log("GeyanUtil", "初始化geyan成功-----------")
                            Logger2.instance.log("GeyanUtil", "初始化成功 response:${gyResponse}")
                            onSuccess?.invoke(gyResponse)

                        }
                    })
                    .build()
            )
            // The pre-login starts right after init is requested, without waiting for the init
            // callback, and it uses preLogin's defaults of an 8000 timeout and no callbacks.
            if (needPreLogin) {
                preLogin()
            }
        }

        /**
         * The code is stored first, so every outcome below, including the unavailable case, posts
         * to this key. A valid pre-login opens the page directly. Otherwise a fresh pre-login
         * runs, which authorizes and opens the page on success or posts the failure.
         */
        fun login(activity: Activity, eventCode: String) {
            storeEventCode(eventCode)
            val isAvailable = OneClickLoginHelper.instance.isAvailable()
            if (!isAvailable) {
                reportLoginFailure("个验SDK初始化失败")
                return
            }

            val isPreLoginSuccess = isPreLoginValid()
            if (isPreLoginSuccess) {
                //拉起唤请授权页
                startLoginActivity(activity)
            } else {
                //预登录
                preLogin(
                    onSuccess = {
                        OneClickLoginHelper.instance.authorize(activity)
                        //拉起唤请授权页
                        startLoginActivity(activity)
                    },
                    onFailed = {
                        try {
                            // On pre-login failure the error description from the message is
                            // posted to the event key.
                            val msg = it?.msg
                            // errorDesc is taken from msg parsed as JSON, and optString gives ""
                            // when it is absent. If msg is null or not JSON, the constructor
                            // throws and the raw msg, or "", is posted instead.
                            reportLoginFailure(JSONObject(msg).optString("errorDesc"))
                        } catch (e: Exception) {
                            reportLoginFailure(it?.msg ?: "")
                        }
                    }
                )
            }

        }

        /**
         * Builds {"message": errorDesc, "loginState": "failure"}, always logs it and posts it only
         * when eventCode is set. Any exception here is swallowed.
         */
        private fun reportLoginFailure(errorDesc: String) {
            try {
                val responseObj = JSONObject().apply {
                    put("message", errorDesc)
                    put("loginState", "failure")
                }
                Logger2.instance.log("GeyanUtil", "登录失败 response:${responseObj}")
                eventCode?.let {
                    EventBus.getEvent(it, JSONObject::class.java, null).postValue(responseObj)
                }
            } catch (e: Exception) {
            }
        }


        /**
         * Removes the previous key's event before switching. For example, login("A") followed by
         * login("B") removes "A", and later results post to "B". Reusing the same code still
         * removes its event first.
         */
        private fun storeEventCode(eventCode: String) {
            eventCode?.let {
                this.eventCode?.let {
                    EventBus.remove(it)
                }
                this.eventCode = eventCode
            }
        }

        fun accountLogin(
            eloginActivityParam: EloginActivityParam,
            timeout: Int = 5000,
            onSuccess: (GYResponse?) -> Unit,
            onFailed: ((GYResponse?) -> Unit)?
        ) {

            GYManager.getInstance()
                .eAccountLogin(eloginActivityParam, timeout, object : GyCallBack {
                    override fun onFailed(response: GYResponse?) {
                        Logger2.instance.log("GeyanUtil", "geyan一键登录失败-----------")
                        Logger2.instance.log("GeyanUtil", "登录失败 response:${response?.toString()}")
                        // The caller's onFailed runs before the error code is read, so it also
                        // sees -20301 responses, which are then not posted. If msg is not JSON,
                        // the exception is swallowed and nothing is posted.
                        try {
                            onFailed?.invoke(response)
                            val responseObj = JSONObject(response?.msg)
                            val errorCode = responseObj.optInt("errorCode")
                            if (errorCode == -20301) {
                                //该错误码不上报
                                return
                            }
                            val errorDesc = responseObj.optString("errorDesc")
                            reportLoginFailure(errorDesc)
                        } catch (e: Exception) {

                        }
                    }

                    override fun onSuccess(response: GYResponse?) {
                        try {
                            Logger2.instance.log("GeyanUtil", "geyan一键登录成功-----------")
                            Logger2.instance.log("GeyanUtil", "登录成功 response:$response")
                            // The caller is notified before the payload is parsed, so a parse
                            // failure below still follows a success callback but posts nothing.
                            onSuccess.invoke(response)
                            val result = JSONObject()
                            val resultData = JSONObject()
                            // getJSONObject and getString throw when data or token is missing,
                            // which skips the post. The number comes from eloginActivityParam's
                            // numberTextview, not from the response.
                            val data = JSONObject(response?.msg).getJSONObject("data")
                            val token = data.getString("token")
                            val phoneNumber = eloginActivityParam.numberTextview.text
                            Logger2.instance.log("GeyanUtil","number------------>$phoneNumber")
                            result.put("loginState", "success")
                            result.put("message", StringResources.getString(R.string.hmas_one_click_login_is_successful))
                            resultData.put("gyuid", response?.gyuid)
                            resultData.put("number", phoneNumber)
                            resultData.put("token", token)
                            result.put("userInfo", resultData)
                            Logger2.instance.log("GeyanUtil","result------------>$result")
                            eventCode?.let {
                                EventBus.getEvent(it, JSONObject::class.java, null).postValue(result)
                            }
                        } catch (e: Exception) {

                        }
                    }
                })

        }

        /**
         * 预登录
         */
        fun preLogin(
            timeout: Int = 8000,
            onSuccess: ((GYResponse?) -> Unit)? = null,
            onFailed: ((GYResponse?) -> Unit)? = null
        ) {
            // Both callbacks only log and forward to the optional lambdas, and the default timeout
            // is 8000 against accountLogin's 5000.
            GYManager.getInstance().ePreLogin(timeout, object : GyCallBack {
                override fun onFailed(gyResponse: GYResponse?) {
                    Logger2.instance.log("GeyanUtil", "geyan预登录打开失败-----------")
                    Logger2.instance.log("GeyanUtil", "预登录失败 response:${gyResponse}")
                    onFailed?.invoke(gyResponse)
                }

                override fun onSuccess(gyResponse: GYResponse?) {
                    Logger2.instance.log("GeyanUtil", "geyan预登录打开成功-----------")
                    Logger2.instance.log("GeyanUtil", "预登录成功 response:${gyResponse}")
                    onSuccess?.invoke(gyResponse)
                }

            })

        }

        /**
         * 打开登录授权页面
         */
        private fun startLoginActivity(context: Context) {
            // login always passes an Activity here, so the launch needs no FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(Intent(context, GeyanLoginActivity::class.java))
        }


        /**
         * 预登录状态
         */
        fun isPreLoginValid(): Boolean {
            // login reads this SDK flag to decide whether a fresh pre-login must run before the
            // page opens.
            return GYManager.getInstance().isPreLoginResultValid
        }

    }

}
