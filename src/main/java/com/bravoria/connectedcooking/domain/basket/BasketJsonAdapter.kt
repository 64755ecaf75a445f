/*
 * Reads and writes Basket objects as JSON objects for Moshi, field by field. fromJson walks the
 * object once, matches each key to an index in options, and collects the values in local
 * variables. It builds the Basket only after endObject, so a missing required key is detected only
 * once the whole object has been consumed. toJson writes the same twenty keys in a fixed order
 * through the same per-type delegate adapters. Those delegates are resolved once from the Moshi
 * instance at construction and are shared by both directions.
 */
package com.bravoria.connectedcooking.domain.basket

import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BasketJsonAdapter(moshi: Moshi) : JsonAdapter<Basket>() {
    /**
     * The key order here is the contract for the when branches in fromJson: selectName returns the
     * position in this list, so inserting or reordering a name shifts every branch index after it.
     * ratingSummary sits at index 19 even though it is not a Basket constructor parameter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "createdBy", "createdDate", "lastModifiedBy",
            "lastModifiedDate", "name", "deviceFamilyId", "status", "submittable", "publishable",
            "editable", "deletable", "downloadable", "childCookingPrograms", "programScreenshots",
            "locale", "imageUrl", "thumbnailUrl", "tags", "ratingSummary")

    /**
     * Shared by both Int properties, id and deviceFamilyId.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "id")

    /**
     * Shared by every non-null String property: createdBy, createdDate, lastModifiedBy,
     * lastModifiedDate, name, status and locale.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "createdBy")

    /**
     * Used for the four non-null flags: submittable, publishable, editable and downloadable.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "submittable")

    /**
     * Looked up with the boxed Boolean type so that a JSON null for deletable comes back as null
     * instead of being rejected.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deletable")

    /**
     * For the nullable lists, an absent key and an explicit null both leave the property null.
     */
    private val nullableListOfCookingProgramReferenceAdapter:
            JsonAdapter<List<CookingProgramReference>?> = moshi.adapter(Types.newParameterizedType(
            List::class.java, CookingProgramReference::class.java), emptySet(),
            "childCookingPrograms")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "programScreenshots")

    /**
     * Shared by imageUrl and thumbnailUrl, the only nullable String properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "imageUrl")

    /**
     * tags may not be null; fromJson enforces this with its own checks.
     */
    private val listOfCookingItemTagAdapter: JsonAdapter<List<CookingItemTag>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CookingItemTag::class.java),
                    emptySet(), "tags")

    private val nullableRatingSummaryAdapter: JsonAdapter<RatingSummary?> =
            moshi.adapter(RatingSummary::class.java, emptySet(), "ratingSummary")

    /**
     * Capacity 28 is exactly the length of the result: 21 characters for the prefix, 6 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(28) {
            append("GeneratedJsonAdapter(").append("Basket").append(')') }

    override fun fromJson(reader: JsonReader): Basket? {
        // Every local starts as null, so after the loop null means the key never appeared or, for
        // nullable properties, that it held an explicit null.
        var id: Int? = null
        var createdBy: String? = null
        var createdDate: String? = null
        var lastModifiedBy: String? = null
        var lastModifiedDate: String? = null
        var name: String? = null
        var deviceFamilyId: Int? = null
        var status: String? = null
        var submittable: Boolean? = null
        var publishable: Boolean? = null
        var editable: Boolean? = null
        var deletable: Boolean? = null
        var downloadable: Boolean? = null
        var childCookingPrograms: List<CookingProgramReference>? = null
        var programScreenshots: List<String>? = null
        var locale: String? = null
        var imageUrl: String? = null
        var thumbnailUrl: String? = null
        var tags: List<CookingItemTag>? = null
        var ratingSummary: RatingSummary? = null
        // Needed because null alone cannot tell an absent ratingSummary from an explicit JSON
        // null; the apply block after construction relies on this flag.
        var ratingSummarySet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Each branch reads the value for one key, and a key that appears twice simply
            // overwrites the value read earlier.
            when (reader.selectName(options)) {
                0 -> {
                    // Required properties reject an explicit JSON null immediately, e.g. {"id":
                    // null} throws unexpectedNull here before any later key is read.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                            "id", reader)
                }
                1 -> {
                    createdBy = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("createdBy", "createdBy", reader)
                }
                2 -> {
                    createdDate = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("createdDate", "createdDate",
                                    reader)
                }
                3 -> {
                    lastModifiedBy = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("lastModifiedBy", "lastModifiedBy",
                                    reader)
                }
                4 -> {
                    lastModifiedDate = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("lastModifiedDate",
                                    "lastModifiedDate", reader)
                }
                5 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                }
                6 -> {
                    deviceFamilyId = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("deviceFamilyId", "deviceFamilyId",
                                    reader)
                }
                7 -> {
                    status = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("status", "status", reader)
                }
                8 -> {
                    submittable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("submittable", "submittable",
                                    reader)
                }
                9 -> {
                    publishable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("publishable", "publishable",
                                    reader)
                }
                10 -> {
                    editable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("editable", "editable", reader)
                }
                // deletable accepts null here and is not checked when the Basket is built either.
                11 -> deletable = nullableBooleanAdapter.fromJson(reader)
                12 -> {
                    downloadable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("downloadable", "downloadable",
                                    reader)
                }
                // No null check is made here, so an absent or null list reaches Basket as null.
                13 -> childCookingPrograms =
                        nullableListOfCookingProgramReferenceAdapter.fromJson(reader)

                14 -> programScreenshots = nullableListOfStringAdapter.fromJson(reader)
                15 -> {
                    locale = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("locale", "locale", reader)
                }
                16 -> imageUrl = nullableStringAdapter.fromJson(reader)
                17 -> thumbnailUrl = nullableStringAdapter.fromJson(reader)
                18 -> {
                    tags = listOfCookingItemTagAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("tags", "tags", reader)
                }
                19 -> {
                    ratingSummary = nullableRatingSummaryAdapter.fromJson(reader)
                    ratingSummarySet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be consumed as well, otherwise the next hasNext or selectName
                    // call would find the reader still positioned at this value.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; for input lacking "locale", the whole object is read first
        // and only the construction below throws missingProperty.
        reader.endObject()
        // Required properties are checked in argument order, so when several are missing, the
        // error names the first one in this list, e.g. id is reported before name.
        return Basket(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                createdBy = createdBy ?: throw Util.missingProperty("createdBy", "createdBy",
                        reader),
                createdDate = createdDate ?: throw Util.missingProperty("createdDate",
                        "createdDate", reader),
                lastModifiedBy = lastModifiedBy ?: throw Util.missingProperty("lastModifiedBy",
                        "lastModifiedBy", reader),
                lastModifiedDate = lastModifiedDate ?: throw Util.missingProperty(
                        "lastModifiedDate", "lastModifiedDate", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                deviceFamilyId = deviceFamilyId ?: throw Util.missingProperty("deviceFamilyId",
                        "deviceFamilyId", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                submittable = submittable ?: throw Util.missingProperty("submittable",
                        "submittable", reader),
                publishable = publishable ?: throw Util.missingProperty("publishable",
                        "publishable", reader),
                editable = editable ?: throw Util.missingProperty("editable", "editable",
                        reader),
                deletable = deletable,
                downloadable = downloadable ?: throw Util.missingProperty("downloadable",
                        "downloadable", reader),
                childCookingPrograms = childCookingPrograms,
                programScreenshots = programScreenshots,
                locale = locale ?: throw Util.missingProperty("locale", "locale", reader),
                imageUrl = imageUrl,
                thumbnailUrl = thumbnailUrl,
                tags = tags ?: throw Util.missingProperty("tags", "tags", reader)
        ).apply {
            // When the key was absent, the ratingSummary the new Basket already holds is kept.
            // When the key was present, its value replaces it, even if that value was an explicit
            // null.
            this.ratingSummary = if (ratingSummarySet) ratingSummary
            else this.ratingSummary
        }

    }

    /**
     * Writes all twenty properties under the same key names and through the same delegates that
     * fromJson uses.
     */
    override fun toJson(writer: JsonWriter, value_: Basket?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("createdBy")
        stringAdapter.toJson(writer, value_.createdBy)
        writer.name("createdDate")
        stringAdapter.toJson(writer, value_.createdDate)
        writer.name("lastModifiedBy")
        stringAdapter.toJson(writer, value_.lastModifiedBy)
        writer.name("lastModifiedDate")
        stringAdapter.toJson(writer, value_.lastModifiedDate)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("deviceFamilyId")
        intAdapter.toJson(writer, value_.deviceFamilyId)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("submittable")
        booleanAdapter.toJson(writer, value_.submittable)
        writer.name("publishable")
        booleanAdapter.toJson(writer, value_.publishable)
        writer.name("editable")
        booleanAdapter.toJson(writer, value_.editable)
        writer.name("deletable")
        nullableBooleanAdapter.toJson(writer, value_.deletable)
        writer.name("downloadable")
        booleanAdapter.toJson(writer, value_.downloadable)
        writer.name("childCookingPrograms")
        nullableListOfCookingProgramReferenceAdapter.toJson(writer, value_.childCookingPrograms)
        writer.name("programScreenshots")
        nullableListOfStringAdapter.toJson(writer, value_.programScreenshots)
        writer.name("locale")
        stringAdapter.toJson(writer, value_.locale)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value_.imageUrl)
        writer.name("thumbnailUrl")
        nullableStringAdapter.toJson(writer, value_.thumbnailUrl)
        writer.name("tags")
        listOfCookingItemTagAdapter.toJson(writer, value_.tags)
        // ratingSummary is written even though Basket's constructor does not take it; on reading,
        // fromJson restores it through its apply block.
        writer.name("ratingSummary")
        nullableRatingSummaryAdapter.toJson(writer, value_.ratingSummary)
        writer.endObject()
    }
}
