/*
 * Converts WebViewEvent to and from a JSON object with one string field, eventCode. Reading skips
 * unknown keys but throws on an explicit null or an absent eventCode. Writing emits only that
 * field and rejects a null event unless the adapter is wrapped with nullSafe().
 */
package com.bravoria.connectedcooking.domain.url

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WebViewEventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WebViewEvent>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "eventCode"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "eventCode")

    override fun toString(): String {
        // The capacity 34 is exactly the 21 characters of the prefix, plus 12 for the class name
        // and 1 for the closing parenthesis.
        return StringBuilder(34).append("GeneratedJsonAdapter(")
            .append("WebViewEvent").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): WebViewEvent {
        var eventCode: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is eventCode, and on -1 the name and its whole value are skipped; a repeated
            // eventCode key simply overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    eventCode = stringAdapter.fromJson(reader)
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

        if(eventCode == null){
            throw Util.missingProperty("eventCode", "eventCode", reader)
        }

        return WebViewEvent(
            eventCode = eventCode!!
        )
    }

    override fun toJson(writer: JsonWriter, value: WebViewEvent?) {
        if(value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("eventCode")
        stringAdapter.toJson(writer, value.eventCode)
        writer.endObject()
    }
}
