/*
 * Reads an advertisement's float field as a list of AdFloat, whether it holds one object or an
 * array; FileAdFloatHolder pairs a URL with an optional file and float entry.
 */
package com.zenbefen.android.mod_home.model

import com.google.gson.Gson
import com.zenbefen.android.lib_architecture.model.AdFloat
import com.zenbefen.android.lib_architecture.model.AdvertisementBean
import java.io.File
import app.log.Logger2
import com.google.gson.reflect.TypeToken
import app.util.JsonUtils

class FileAdFloatHolder(var url: String, var file: File?, var adFloat: AdFloat?) {
    companion object {

        val TILED = "tiled"

        val SLIDER = "slider"

        fun parseAdFloatList(advertisementBean: AdvertisementBean?): List<AdFloat> {
            val floatList = mutableListOf<AdFloat>()
            if (advertisementBean != null) {
                try {
                    // The loosely typed field is written back to JSON so it can be re-read as
                    // typed AdFloat objects.
                    val floatListJson = JsonUtils.toJson(advertisementBean.float)
                    Logger2.log("广告数据-------------->${floatListJson}")
                    // A Map yields one entry and a List many; any other type, a null bean or an
                    // exception gives an empty list, since nothing is added until parsing
                    // succeeds.
                    if (advertisementBean.float is Map<*, *>) {
                        floatList.add(JsonUtils.fromJson(floatListJson, AdFloat::class.java))
                    } else if (advertisementBean.float is List<*>) {
                        floatList.addAll(
                            Gson().fromJson(
                                floatListJson,
                                object : TypeToken<ArrayList<AdFloat>>() {}.type
                            )
                        )
                    }
                } catch (e: Exception) {
                }
            }
            return floatList
        }
    }
}
