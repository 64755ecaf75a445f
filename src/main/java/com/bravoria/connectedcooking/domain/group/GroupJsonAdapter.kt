/*
 * Reads and writes Group as JSON with Moshi, handing the id and name values to Int and String
 * adapters taken from the Moshi instance. Parsing matches each key by its index in options, skips
 * unknown keys, and throws when a field is null or absent. Writing always emits id, then name.
 */
package com.bravoria.connectedcooking.domain.group

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GroupJsonAdapter(moshi: Moshi) : JsonAdapter<Group>() {
    /**
     * Indexes 0 and 1 here pick the branches in fromJson, so the order must stay id, name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    @Suppress("PrivatePropertyName")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    @Suppress("PrivatePropertyName")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String {
        return StringBuilder(27)
                .append("GeneratedJsonAdapter(").append("Group")
                .append(')')
                .toString()
    }

    override fun fromJson(reader: JsonReader): Group {
        var id: Int? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped with its value, so {"id":1,"name":"A","x":2} still
                    // parses.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A key seen twice keeps its last value; a missing key only throws here, after the whole
        // object is read.
        return Group(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Group?) {
        // Null is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
