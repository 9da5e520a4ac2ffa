/*
 * Three-level region, city and area tree that Gson reads from short JSON keys. Every field has a
 * default, so fields missing from the JSON become empty strings or empty lists.
 */
package com.syvonix.lib.applet.linkage.model

import com.google.gson.annotations.SerializedName

data class RegionModel(@SerializedName(value = "n") val name: String = "",
                       @SerializedName(value = "pc") val postalCode: String = "",
                       @SerializedName(value = "ac") val areaCode: String = "",
                       @SerializedName(value = "c") val city: MutableList<City> = ArrayList()) {
    /**
     * Copies each city, and through City.deepCopy each area, into new lists, so changing the
     * copy's lists leaves this model's lists untouched; the strings are shared because they are
     * immutable.
     */
    fun deepCopy(): RegionModel {
        return 	RegionModel(
                name, postalCode, areaCode, city.map { it.deepCopy() }.toMutableList()
        )
    }

    data class City(
            @SerializedName(value = "n") val name: String = "",
            @SerializedName(value = "pc") val postalCode: String = "",
            @SerializedName(value = "ac") val areaCode: String = "",
            @SerializedName(value = "a") val area: MutableList<Area> = ArrayList()
    ) {
        fun deepCopy(): City {
            return City(
                    name, postalCode, areaCode, area.map { it.deepCopy() }.toMutableList()
            )
        }

        data class Area(
                @SerializedName(value = "n") val name: String = "",
                @SerializedName(value = "pc") val postalCode: String = "",
                @SerializedName(value = "ac") val areaCode: String = ""
        ) {
            /**
             * Holds only strings, so copying the fields is enough.
             */
            fun deepCopy(): Area {
                return Area(name, postalCode, areaCode)
            }
        }
    }
}
