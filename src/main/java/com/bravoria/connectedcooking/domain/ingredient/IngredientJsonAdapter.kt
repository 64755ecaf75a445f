/*
 * Reads and writes Ingredient with Moshi by mapping each JSON key explicitly. The constructor
 * builds one delegate adapter per value type once, and fromJson and toJson reuse it for every
 * field of that type. fromJson walks the object key by key, gathers values in nullable locals,
 * then checks the required fields and calls the Ingredient constructor. ratingSummary, which the
 * constructor does not take, is assigned afterwards. toJson writes the same keys, using the
 * Gram-suffixed names for carbohydrates, fat and protein, so its output reads back through
 * fromJson.
 */
package com.bravoria.connectedcooking.domain.ingredient

import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.cookingItemDetail.Allergen
import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * ATTENTION: If any changes are made to [Ingredient],
 * this adapter needs to be re-generated.
 */
internal class IngredientJsonAdapter(moshi: Moshi) : JsonAdapter<Ingredient>() {
    /**
     * selectName returns a key's position in this list, so the order here must match the branch
     * numbers in fromJson; moving a name without renumbering its branch would put its value into
     * the wrong field, and keys not in the list come back as -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("grossWeight", "groupId", "netWeight", "polyunsaturatedFattyAcidsGram", "saltGram", "saturatedFattyAcidsGram", "sugarGram", "id", "lastModifiedBy", "lastModifiedDate", "name", "calories", "carbohydratesGram", "createdBy", "createdDate", "description", "editable", "fatGram", "allergens", "proteinGram", "publishable", "status", "submittable", "tags", "ratingSummary")

    /**
     * Required fields use the primitive int type, while the boxed type below can carry JSON null;
     * one adapter instance serves every field of its type, and the name passed is just the first
     * field that uses it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        kotlin.collections.emptySet(), "grossWeight")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        kotlin.collections.emptySet(), "netWeight")
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(Double::class.javaObjectType,
        kotlin.collections.emptySet(), "polyunsaturatedFattyAcidsGram")
    /**
     * Serves all required text fields, while nullableStringAdapter serves only description; both
     * request String::class.java and differ only in whether fromJson rejects a null result.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        kotlin.collections.emptySet(), "lastModifiedBy")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        kotlin.collections.emptySet(), "description")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
        kotlin.collections.emptySet(), "editable")
    /**
     * Allergens may be null or absent, whereas tags below uses a non-null list type and is
     * required.
     */
    private val nullableListOfAllergenAdapter: JsonAdapter<List<Allergen>?> =
        moshi.adapter<List<Allergen>?>(Types.newParameterizedType(List::class.java, Allergen::class.java),
            kotlin.collections.emptySet(), "allergens")

    private val listOfCookingItemTagAdapter: JsonAdapter<List<CookingItemTag>> = moshi.adapter<List<CookingItemTag>>(Types.newParameterizedType(List::class.java, CookingItemTag::class.java), kotlin.collections.emptySet(), "tags")

    private val nullableRatingSummaryAdapter: JsonAdapter<RatingSummary?> = moshi.adapter<RatingSummary?>(RatingSummary::class.java, kotlin.collections.emptySet(), "ratingSummary")

    /**
     * Fixed label for debugging output that includes no field values.
     */
    override fun toString(): String = StringBuilder(32).append("GeneratedJsonAdapter(").append("Ingredient").append(')').toString()

    /**
     * A required field whose JSON value is null fails at once with unexpectedNull, but a required
     * key that never appears fails with missingProperty only after endObject, so that error is
     * raised after the whole object has been consumed.
     */
    override fun fromJson(reader: JsonReader): Ingredient {
        // Every local starts null, so after the loop a null required field means its key was not
        // seen.
        var grossWeight: Int? = null
        var groupId: Int? = null
        var netWeight: Int? = null
        var polyunsaturatedFattyAcidsGram: Double? = null
        var saltGram: Double? = null
        var saturatedFattyAcidsGram: Double? = null
        var sugarGram: Double? = null
        var id: Int? = null
        var lastModifiedBy: String? = null
        var lastModifiedDate: String? = null
        var name: String? = null
        var calories: Int? = null
        var carbohydrates: Double? = null
        var createdBy: String? = null
        var createdDate: String? = null
        var description: String? = null
        var editable: Boolean? = null
        var fat: Double? = null
        var allergens: List<Allergen>? = null
        var protein: Double? = null
        var publishable: Boolean? = null
        var status: String? = null
        var submittable: Boolean? = null
        var tags: List<CookingItemTag>? = null
        var ratingSummary: RatingSummary? = null
        // ratingSummary may legitimately be null, so this flag is what tells an explicit JSON null
        // apart from an absent key.
        var ratingSummarySet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice overwrites the earlier value: {"groupId":1,"groupId":2}
            // leaves groupId at 2.
            when (reader.selectName(options)) {
                0 -> grossWeight = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("grossWeight", "grossWeight", reader)
                1 -> groupId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("groupId", "groupId", reader)
                // Optional fields stay null both when the key is absent and when its value is
                // null; the constructor cannot tell these cases apart.
                2 -> netWeight = nullableIntAdapter.fromJson(reader)
                3 -> polyunsaturatedFattyAcidsGram = nullableDoubleAdapter.fromJson(reader)
                4 -> saltGram = nullableDoubleAdapter.fromJson(reader)
                5 -> saturatedFattyAcidsGram = nullableDoubleAdapter.fromJson(reader)
                6 -> sugarGram = nullableDoubleAdapter.fromJson(reader)
                7 -> id = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                8 -> lastModifiedBy = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lastModifiedBy", "lastModifiedBy", reader)
                9 -> lastModifiedDate = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lastModifiedDate", "lastModifiedDate", reader)
                10 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                11 -> calories = nullableIntAdapter.fromJson(reader)
                // Index 12 is the JSON key carbohydratesGram, stored in the local carbohydrates;
                // fat and protein at 17 and 19 are renamed the same way.
                12 -> carbohydrates = nullableDoubleAdapter.fromJson(reader)
                13 -> createdBy = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createdBy", "createdBy", reader)
                14 -> createdDate = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createdDate", "createdDate", reader)
                15 -> description = nullableStringAdapter.fromJson(reader)
                16 -> editable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("editable", "editable", reader)
                17 -> fat = nullableDoubleAdapter.fromJson(reader)
                18 -> allergens = nullableListOfAllergenAdapter.fromJson(reader)
                19 -> protein = nullableDoubleAdapter.fromJson(reader)
                20 -> publishable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("publishable", "publishable", reader)
                21 -> status = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                22 -> submittable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("submittable", "submittable", reader)
                23 -> tags = listOfCookingItemTagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags", reader)
                24 -> {
                    ratingSummary = nullableRatingSummaryAdapter.fromJson(reader)
                    // The flag is set even when the value read was null, so an explicit null still
                    // replaces the property.
                    ratingSummarySet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone would leave the value unread, and the next selectName would
                    // land on it; skipping the value too drops an unlisted key together with its
                    // whole nested object or array.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so the reader points past this object, which matters when an
        // Ingredient is nested inside a larger document.
        reader.endObject()
        // Arguments are evaluated in order, so when several required keys are missing, only the
        // first (grossWeight before groupId, and so on) is named in the exception.
        return Ingredient(
            grossWeight = grossWeight ?: throw Util.missingProperty("grossWeight", "grossWeight", reader),
            groupId = groupId ?: throw Util.missingProperty("groupId", "groupId", reader),
            netWeight = netWeight,
            polyunsaturatedFattyAcidsGram = polyunsaturatedFattyAcidsGram,
            saltGram = saltGram,
            saturatedFattyAcidsGram = saturatedFattyAcidsGram,
            sugarGram = sugarGram,
            id = id ?: throw Util.missingProperty("id", "id", reader),
            lastModifiedBy = lastModifiedBy ?: throw Util.missingProperty("lastModifiedBy", "lastModifiedBy", reader),
            lastModifiedDate = lastModifiedDate ?: throw Util.missingProperty("lastModifiedDate", "lastModifiedDate", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            calories = calories,
            carbohydrates = carbohydrates,
            createdBy = createdBy ?: throw Util.missingProperty("createdBy", "createdBy", reader),
            createdDate = createdDate ?: throw Util.missingProperty("createdDate", "createdDate", reader),
            description = description,
            editable = editable ?: throw Util.missingProperty("editable", "editable", reader),
            fat = fat,
            allergens = allergens,
            protein = protein,
            publishable = publishable ?: throw Util.missingProperty("publishable", "publishable", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            submittable = submittable ?: throw Util.missingProperty("submittable", "submittable", reader),
            tags = tags ?: throw Util.missingProperty("tags", "tags", reader)
        ).apply {
            // If the key was absent, the property is reassigned its own current value and keeps
            // what it held after construction; if the key was present, the value read wins, so
            // {"ratingSummary":null} makes it null.
            this.ratingSummary = if (ratingSummarySet) ratingSummary else this.ratingSummary
        }
    }

    /**
     * Writes the keys in the same order as the options list; whether null values appear in the
     * output depends on the writer's serializeNulls setting, because JsonWriter otherwise drops a
     * null entry.
     */
    override fun toJson(writer: JsonWriter, value: Ingredient?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("grossWeight")
        intAdapter.toJson(writer, value.grossWeight)
        writer.name("groupId")
        intAdapter.toJson(writer, value.groupId)
        writer.name("netWeight")
        nullableIntAdapter.toJson(writer, value.netWeight)
        writer.name("polyunsaturatedFattyAcidsGram")
        nullableDoubleAdapter.toJson(writer, value.polyunsaturatedFattyAcidsGram)
        writer.name("saltGram")
        nullableDoubleAdapter.toJson(writer, value.saltGram)
        writer.name("saturatedFattyAcidsGram")
        nullableDoubleAdapter.toJson(writer, value.saturatedFattyAcidsGram)
        writer.name("sugarGram")
        nullableDoubleAdapter.toJson(writer, value.sugarGram)
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("lastModifiedBy")
        stringAdapter.toJson(writer, value.lastModifiedBy)
        writer.name("lastModifiedDate")
        stringAdapter.toJson(writer, value.lastModifiedDate)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("calories")
        nullableIntAdapter.toJson(writer, value.calories)
        writer.name("carbohydratesGram")
        nullableDoubleAdapter.toJson(writer, value.carbohydrates)
        writer.name("createdBy")
        stringAdapter.toJson(writer, value.createdBy)
        writer.name("createdDate")
        stringAdapter.toJson(writer, value.createdDate)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("editable")
        booleanAdapter.toJson(writer, value.editable)
        writer.name("fatGram")
        nullableDoubleAdapter.toJson(writer, value.fat)
        writer.name("allergens")
        nullableListOfAllergenAdapter.toJson(writer, value.allergens)
        writer.name("proteinGram")
        nullableDoubleAdapter.toJson(writer, value.protein)
        writer.name("publishable")
        booleanAdapter.toJson(writer, value.publishable)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("submittable")
        booleanAdapter.toJson(writer, value.submittable)
        writer.name("tags")
        listOfCookingItemTagAdapter.toJson(writer, value.tags)
        // Written even though the Ingredient constructor lacks it; fromJson reads it back through
        // the apply block.
        writer.name("ratingSummary")
        nullableRatingSummaryAdapter.toJson(writer, value.ratingSummary)
        writer.endObject()
    }
}
