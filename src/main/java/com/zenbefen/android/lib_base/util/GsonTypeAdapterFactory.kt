/*
 * Makes every Gson read return null on failure instead of throwing. create fetches the adapter
 * Gson would otherwise use, skipping this factory, and writes through it unchanged. A read that
 * throws any Exception is caught and turned into null.
 */
package com.zenbefen.android.lib_base.util

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class GsonTypeAdapterFactory: TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                delegate.write(out, value)
            }

            override fun read(reader: JsonReader): T? {
                return try {
                    delegate.read(reader)
                } catch (e: Exception) {
                    // Only a lenient reader is advanced past the next name or value; a strict
                    // reader is left where the failure happened.
                    if (reader.isLenient) {
                        if (reader.peek() == JsonToken.NAME){
                            reader.nextName()
                        } else {
                            reader.skipValue()
                        }
                    }
                    null
                }
            }
        }
    }
}
