/*
 * Converts CookingProgramReference objects to and from JSON with Moshi by mapping six fixed field
 * names. Reading walks the object once. Each name is matched against a fixed options list and
 * handed by index to a per-type delegate adapter, and unknown names are skipped. Required fields
 * throw if they are null in the JSON, and again after the loop if they are absent. copyOf and
 * thumbnailUrl may be missing or null. Writing always emits all six names in the same order.
 */
package com.bravoria.connectedcooking.domain.basket

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CookingProgramReferenceJsonAdapter(moshi: Moshi) : JsonAdapter<CookingProgramReference>() {

    /**
     * selectName returns a name's position in this list, so the order here must match the when
     * branches 0 to 5 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "deviceFamilyId", "copyOf", "thumbnailUrl", "type")

    /**
     * This one Int adapter serves both id and deviceFamilyId; the "id" argument only labels it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * javaObjectType requests the boxed Integer adapter, which lets copyOf come back as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "copyOf")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "thumbnailUrl")

    override fun toString(): String {
        return "GeneratedJsonAdapter(CookingProgramReference)"
    }

    override fun fromJson(reader: JsonReader): CookingProgramReference {
        // Locals start as null, so a null after the loop means the name never appeared; a repeated
        // name overwrites the earlier value.
        var id: Int? = null
        var name: String? = null
        var deviceFamilyId: Int? = null
        var copyOf: Int? = null
        var thumbnailUrl: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required field fails here with unexpectedNull,
                    // which is distinct from the missingProperty error raised when the name is
                    // absent.
                    id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    deviceFamilyId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceFamilyId", "deviceFamilyId", reader)
                }
                3 -> {
                    copyOf = this.nullableIntAdapter.fromJson(reader)
                }
                4 -> {
                    thumbnailUrl = this.nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    type = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
            }
        }
        reader.endObject()
        // For example, {"id":1,"name":"a","deviceFamilyId":2,"type":"t"} builds a reference with
        // copyOf and thumbnailUrl null, while dropping "type" throws missingProperty.
        return CookingProgramReference(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                deviceFamilyId = deviceFamilyId ?: throw Util.missingProperty("deviceFamilyId", "deviceFamilyId", reader),
                copyOf = copyOf,
                thumbnailUrl = thumbnailUrl,
                type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CookingProgramReference?) {
        if (value_ == null) {
            // A null reference is rejected outright, so callers that need null output must wrap
            // this adapter with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("deviceFamilyId")
        this.intAdapter.toJson(writer, value_.deviceFamilyId)
        writer.name("copyOf")
        this.nullableIntAdapter.toJson(writer, value_.copyOf)
        writer.name("thumbnailUrl")
        this.nullableStringAdapter.toJson(writer, value_.thumbnailUrl)
        writer.name("type")
        this.stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
