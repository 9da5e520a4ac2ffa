package com.syvonix.lib.applet.linkage.model

import com.google.gson.annotations.SerializedName

/**
 * The short JSON keys map to the named fields; a missing key falls back to an empty default.
 */
data class RegionModel(@SerializedName(value = "n") val name: String = "",
                       @SerializedName(value = "pc") val postalCode: String = "",
                       @SerializedName(value = "ac") val areaCode: String = "",
                       @SerializedName(value = "c") val city: List<City> = ArrayList()) {
    /**
     * Each nested city and area is rebuilt, so changing the copy's lists never alters this
     * instance's lists.
     */
    fun deepCopy(): RegionModel {
        return 	RegionModel(
                name, postalCode, areaCode, city.map { it.deepCopy() }.toList()
        )
    }

    data class City(
            @SerializedName(value = "n") val name: String = "",
            @SerializedName(value = "pc") val postalCode: String = "",
            @SerializedName(value = "ac") val areaCode: String = "",
            @SerializedName(value = "a") val area: List<Area> = ArrayList()
    ) {
        fun deepCopy(): City {
            return City(
                    name, postalCode, areaCode, area.map { it.deepCopy() }.toList()
            )
        }

        data class Area(
                @SerializedName(value = "n") val name: String = "",
                @SerializedName(value = "pc") val postalCode: String = "",
                @SerializedName(value = "ac") val areaCode: String = ""
        ) {
            fun deepCopy(): Area {
                return Area(name, postalCode, areaCode)
            }
        }
    }
}
