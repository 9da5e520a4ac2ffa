/*
 * Supplies a shared Gson and the builder it is made from. The gson getter creates the instance
 * once, under a lock, from builder. Each builder access returns a new GsonBuilder carrying a List
 * deserializer.
 */
package com.nornezo.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.ParameterizedType
import java.util.ArrayList
import java.util.Collections

object GsonUtils {
    private var instance : Gson? = null

    @JvmStatic
    val gson : Gson?
        @Synchronized get() {
            if (instance == null) {
                instance = builder.create()
            }
            return instance
        }

    val builder : GsonBuilder
        @Synchronized get() {
            val gsonBuilder = GsonBuilder()
            //重写list，用来处理List的泛型无法获取
            gsonBuilder.registerTypeAdapter(List::class.java,
                JsonDeserializer<List<*>> { json, typeOfT, context ->
                    if (json.isJsonArray) {
                        val array = json.asJsonArray
                        // The target type must be parameterized, such as List<User>; each element
                        // is then deserialized as User.
                        val genericType = (typeOfT as ParameterizedType).actualTypeArguments[0]
                        val elist: MutableList<Any> = ArrayList()
                        val iterator: Iterator<*> = array.iterator()
                        while (iterator.hasNext()) {
                            val element = iterator.next() as JsonElement
                            val entity: Any = context.deserialize(element, genericType)
                            elist.add(entity)
                        }
                        return@JsonDeserializer elist
                    } else {
                        // Non-array JSON gives an empty immutable list, while arrays give a
                        // mutable ArrayList.
                        return@JsonDeserializer Collections.emptyList<Any>()
                    }
                }
            )

            return gsonBuilder
        }
}
