/*
 * Serializes VncEvent as a JSON object whose only field is eventCode, read through Moshi's String
 * adapter. fromJson loops over names, keeps the last eventCode seen and discards other keys with
 * their values, then fails if eventCode never appeared. toJson writes the single field back.
 */
package com.bravoria.connectedcooking.domain.vnc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VncEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VncEvent>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "eventCode"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "eventCode")

    override fun toString(): String {
        // Capacity 30 fits the result exactly: 21 characters of prefix, 8 of class name and 1
        // closing parenthesis.
        return StringBuilder(30).append("GeneratedJsonAdapter(")
            .append("VncEvent").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): VncEvent {
        var eventCode: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    eventCode = stringAdapter.fromJson(reader)
                    // This catches "eventCode": null, which is reported separately from the key
                    // being absent; that case is checked after the loop.
                    if (eventCode == null) {
                        throw Util.unexpectedNull("eventCode", "eventCode", reader)
                    }
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An input such as {"x":1} ends the loop with eventCode still null, so missingProperty is
        // thrown.
        if(eventCode == null){
            throw Util.missingProperty("eventCode", "eventCode", reader)
        }

        return VncEvent(
            eventCode = eventCode!!
        )
    }

    override fun toJson(writer: JsonWriter, value: VncEvent?) {
        if(value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("eventCode")
        stringAdapter.toJson(writer, value.eventCode)
        writer.endObject()
    }
}
