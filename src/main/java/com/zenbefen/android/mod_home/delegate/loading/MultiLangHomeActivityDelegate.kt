/*
 * Restarts the home screen when the shared language LiveData turns true. Only the HomeActivity
 * constructor installs an observer. onCreate attaches it with observeForever and onDestroy removes
 * it, so the two calls must be paired or the activity stays referenced. The no-arg constructor
 * leaves the observer null, which makes both lifecycle calls do nothing.
 */
package com.zenbefen.android.mod_home.delegate.loading

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.zenbefen.android.lib_architecture.R
import com.zenbefen.android.lib_base.base.ActivityManager
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.mod_home.activity.HomeActivity
import com.zenbefen.android.mod_home.activity.MultiLangHomeActivity

import com.zenbefen.android.mod_home.delegate.ActivityDelegate

import app.common.LanguageUtils

import com.idlefish.flutterboost.FlutterBoost

import app.util.SafeExecuteUtils

import java.util.LinkedList

class MultiLangHomeActivityDelegate : ActivityDelegate {

    private val languageChangeState: MutableLiveData<Boolean> = LanguageUtils.getLanguageLiveData()
    private var observer: Observer<Boolean>? = null

    constructor()

    /**
     * 语言发生切换后，刷新首页Activity
     */
    constructor(homeActivity: HomeActivity) : this() {
        observer = Observer {
            if (it == true) {
                BaseApplication.instance.activityCount
                ActivityManager.getCurrentActivity()
                // Resets the flag before relaunching, so the replacement activity's observer,
                // which gets the latest value when attached, does not trigger another restart.
                languageChangeState.postValue(false)
                // Toggles between the two activity classes: a MultiLangHomeActivity relaunches as
                // HomeActivity, and anything else relaunches as MultiLangHomeActivity.
                val intent = if (homeActivity is MultiLangHomeActivity) {
                    Intent(homeActivity, HomeActivity::class.java)
                } else {
                    Intent(homeActivity, MultiLangHomeActivity::class.java)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                homeActivity.startActivity(intent)
                homeActivity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
                homeActivity.finish()
                reflectFlutterBoostLinkList()
            }
        }
    }

    override fun onCreate() {
        observer?.let {
            languageChangeState.observeForever(it)
        }
    }

    override fun onDestroy() {
        observer?.let {
            languageChangeState.removeObserver(it)
        }
    }

    /**
     * Reads FlutterBoost's private activityQueue field by reflection and, when it is a LinkedList,
     * finishes each Activity it holds; the cast in the loop assumes every element is an Activity.
     */
    private fun reflectFlutterBoostLinkList() {
        SafeExecuteUtils.execute {
            // 通过反射获取 activityQueue并关闭
            val tracker = FlutterBoost.instance()
            val queueField = tracker.javaClass.getDeclaredField("activityQueue")
            queueField.isAccessible = true
            val queue = queueField.get(tracker)
            if (queue is LinkedList<*>) {
                queue.forEach {
                    it as Activity
                    it.finish()
                }
            }
        }
    }

}
