/*
 * Holds one process-wide rendered flag in LiveData, read directly, set by posting, and watched by
 * observers that detach themselves after seeing true.
 */
package com.zenbefen.android.lib_architecture.flutter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class FlutterRenderedRecord {
    companion object {
        private val rendered = MutableLiveData<Boolean>(false)

        /**
         * A value passed to setRendered is posted, so this may still return the old value until
         * the main thread applies it.
         */
        fun isRendered() = rendered.value == true

        fun setRendered(rend: Boolean) {
            rendered.postValue(rend)
        }

        /** observeForever的一次性变体，在onChanged接口方法收到true之后移除当前观察者 */
        fun observeForeverOnce(observer: Observer<Boolean>)  {
            rendered.observeForever(object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    observer.onChanged(t)
                    // Removal comes after forwarding, so the caller gets the true value once,
                    // while earlier false values keep it attached.
                    if (t == true) rendered.removeObserver(this)
                }
            })
        }
    }
}
