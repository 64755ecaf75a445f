/*
 * Converts Dish objects to and from JSON objects with Moshi, reading and writing twenty-one named
 * keys. The constructor builds a key table and asks the given Moshi for one delegate adapter per
 * property type. fromJson and toJson both walk the properties through those delegates. Reading
 * collects each key into a local slot, skips unknown keys and builds the Dish only after the
 * closing brace, so required values are checked at the end. Three numeric properties use JSON keys
 * that differ from their Dish names: carbohydratesGram, fatGram and proteinGram.
 */
package com.bravoria.connectedcooking.domain.dish

import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.cookingItemDetail.Allergen
import com.bravoria.connectedcooking.domain.cookingItemDetail.IngredientQuantity
import com.bravoria.connectedcooking.domain.cookingItemDetail.RecipeReference
import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Delegates are fetched once in init and reused for every call. Properties of the same type share
 * one delegate; stringAdapter, for example, serves createdBy, createdDate, lastModifiedBy,
 * lastModifiedDate, name and status.
 */
class DishJsonAdapter(moshi: Moshi) : JsonAdapter<Dish>() {
    /**
     * A key's position in this table is what fromJson's when branches rely on, because selectName
     * returns the matched index. Inserting or reordering names shifts every branch: moving "id"
     * away from index 8 would send its value into another slot.
     */
    private val options: JsonReader.Options

    private val nullableListOfAllergenAdapter: JsonAdapter<List<Allergen>?>

    private val nullableIntAdapter: JsonAdapter<Int?>

    private val nullableDoubleAdapter: JsonAdapter<Double?>

    /**
     * This adapter is built from the same String type as nullableStringAdapter. Its non-null
     * declaration does not stop fromJson from returning null for a JSON null, which is why each
     * use is followed by an elvis throw.
     */
    private val stringAdapter: JsonAdapter<String>

    private val nullableStringAdapter: JsonAdapter<String?>

    private val booleanAdapter: JsonAdapter<Boolean>

    /**
     * This adapter is requested with Int::class.java, the primitive int class, while
     * nullableIntAdapter uses javaObjectType, the boxed Integer class.
     */
    private val intAdapter: JsonAdapter<Int>

    private val nullableListOfIngredientQuantityAdapter: JsonAdapter<List<IngredientQuantity>?>

    private val listOfRecipeReferenceAdapter: JsonAdapter<List<RecipeReference>>

    private val listOfCookingItemTagAdapter: JsonAdapter<List<CookingItemTag>>

    private val nullableRatingSummaryAdapter: JsonAdapter<RatingSummary?>

    init {
        val options = JsonReader.Options.of(
            "allergens",
            "calories",
            "carbohydratesGram",
            "createdBy",
            "createdDate",
            "description",
            "editable",
            "fatGram",
            "id",
            "imageUrl",
            "ingredients",
            "lastModifiedBy",
            "lastModifiedDate",
            "name",
            "proteinGram",
            "publishable",
            "recipes",
            "status",
            "submittable",
            "tags",
            "ratingSummary"
        )
        this.options = options
        val moshi1 = moshi
        val nullableListOfAllergenAdapter = moshi1.adapter<List<Allergen>?>(
            Types.newParameterizedType(
                List::class.java,
                Allergen::class.java
            ),
            emptySet(),
            "allergens"
        )
        this.nullableListOfAllergenAdapter = nullableListOfAllergenAdapter
        val nullableIntAdapter = moshi1.adapter<Int?>(
            Int::class.javaObjectType,
            emptySet(),
            "calories"
        )
        this.nullableIntAdapter = nullableIntAdapter
        // The third argument is only a label Moshi puts in lookup error messages, so
        // "carbohydrates" need not match the "carbohydratesGram" key. fromJson and toJson also
        // reuse this delegate for fat and protein.
        val nullableDoubleAdapter = moshi1.adapter<Double?>(
            Double::class.javaObjectType,
            emptySet(),
            "carbohydrates"
        )
        this.nullableDoubleAdapter = nullableDoubleAdapter
        val stringAdapter = moshi1.adapter<String>(
            String::class.java,
            emptySet(),
            "createdBy"
        )
        this.stringAdapter = stringAdapter
        val nullableStringAdapter = moshi1.adapter<String?>(
            String::class.java,
            emptySet(),
            "description"
        )
        this.nullableStringAdapter = nullableStringAdapter
        val booleanAdapter = moshi1.adapter<Boolean>(
            Boolean::class.java,
            emptySet(),
            "editable"
        )
        this.booleanAdapter = booleanAdapter
        val intAdapter = moshi1.adapter<Int>(
            Int::class.java, emptySet(),
            "id"
        )
        this.intAdapter = intAdapter
        val nullableListOfIngredientQuantityAdapter =
            moshi1.adapter<List<IngredientQuantity>?>(
                Types.newParameterizedType(
                    List::class.java,
                    IngredientQuantity::class.java
                ),
                emptySet(),
                "ingredients"
            )
        this.nullableListOfIngredientQuantityAdapter = nullableListOfIngredientQuantityAdapter
        val listOfRecipeReferenceAdapter = moshi1.adapter<List<RecipeReference>>(
            Types.newParameterizedType(
                List::class.java,
                RecipeReference::class.java
            ),
            emptySet(),
            "recipes"
        )
        this.listOfRecipeReferenceAdapter = listOfRecipeReferenceAdapter
        val listOfCookingItemTagAdapter = moshi1.adapter<List<CookingItemTag>>(
            Types.newParameterizedType(
                List::class.java,
                CookingItemTag::class.java
            ),
            emptySet(),
            "tags"
        )
        this.listOfCookingItemTagAdapter = listOfCookingItemTagAdapter
        val nullableRatingSummaryAdapter = moshi1.adapter<RatingSummary?>(
            RatingSummary::class.java,
            emptySet(),
            "ratingSummary"
        )
        this.nullableRatingSummaryAdapter = nullableRatingSummaryAdapter
    }

    /**
     * A capacity of 26 fits the result exactly: "GeneratedJsonAdapter(" is 21 characters, "Dish"
     * is 4 and ")" is 1.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Dish").append(')')
    }

    /**
     * Each local stays null until its key is read, so null means the key was absent or, for
     * nullable properties, held an explicit JSON null. A key repeated in the input overwrites the
     * earlier value.
     */
    override fun fromJson(reader: JsonReader): Dish {
        var allergens: List<Allergen>? = null
        var calories: Int? = null
        var carbohydrates: Double? = null
        var createdBy: String? = null
        var createdDate: String? = null
        var description: String? = null
        var editable: Boolean? = null
        var fat: Double? = null
        var id: Int? = null
        var imageUrl: String? = null
        var ingredients: List<IngredientQuantity>? = null
        var lastModifiedBy: String? = null
        var lastModifiedDate: String? = null
        var name: String? = null
        var protein: Double? = null
        var publishable: Boolean? = null
        var recipes: List<RecipeReference>? = null
        var status: String? = null
        var submittable: Boolean? = null
        var tags: List<CookingItemTag>? = null
        var ratingSummary: RatingSummary? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next name against options and consumes it on success. It
            // returns -1 for an unknown key and leaves that name unconsumed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both skips are needed: selectName did not consume the name, and skipping
                    // only the name would leave the value to be read as the next name. skipValue
                    // also passes over nested objects and arrays whole.
                    reader.skipName()
                    reader.skipValue()
                }
                // Nullable properties keep whatever the delegate returns, including null for a
                // JSON null.
                0 -> allergens = nullableListOfAllergenAdapter.fromJson(reader)
                1 -> calories = nullableIntAdapter.fromJson(reader)
                2 -> carbohydrates = nullableDoubleAdapter.fromJson(reader)
                // Required properties reject an explicit JSON null here, where it occurs, instead
                // of waiting for the check after the loop.
                3 -> createdBy = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "createdBy", "createdBy", reader
                )
                4 -> createdDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "createdDate", "createdDate", reader
                )
                5 -> description = nullableStringAdapter.fromJson(reader)
                6 -> editable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "editable", "editable", reader
                )
                7 -> fat = nullableDoubleAdapter.fromJson(reader)
                8 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id", reader
                )
                9 -> imageUrl = nullableStringAdapter.fromJson(reader)
                10 -> ingredients = nullableListOfIngredientQuantityAdapter.fromJson(reader)
                11 -> lastModifiedBy = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "lastModifiedBy", "lastModifiedBy", reader
                )
                12 -> lastModifiedDate = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "lastModifiedDate", "lastModifiedDate", reader
                    )
                13 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "name", reader
                )
                14 -> protein = nullableDoubleAdapter.fromJson(reader)
                15 -> publishable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "publishable", "publishable", reader
                )
                // An empty array is accepted and yields an empty list; only a JSON null is
                // rejected. tags below follows the same rule.
                16 -> recipes = listOfRecipeReferenceAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "recipes", "recipes", reader
                )
                17 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "status", "status", reader
                )
                18 -> submittable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "submittable", "submittable", reader
                )
                19 -> tags = listOfCookingItemTagAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "tags", "tags", reader
                )
                // ratingSummary is nullable, so it may be absent or null without failing the read.
                20 -> ratingSummary = nullableRatingSummaryAdapter.fromJson(reader)
            }
        }
        // endObject consumes the closing brace, leaving the reader just past this object for any
        // enclosing adapter.
        reader.endObject()
        // Any required local still null here was never present, and missingProperty reports it.
        // Arguments are checked in order, so {"id": 3} with nothing else fails on createdBy, the
        // first required check reached. Nullable properties that were absent are passed on as
        // null.
        return Dish(
            allergens = allergens,
            calories = calories,
            carbohydrates = carbohydrates,
            createdBy = createdBy ?: throw Util.missingProperty("createdBy", "createdBy", reader),
            createdDate = createdDate
                ?: throw Util.missingProperty("createdDate", "createdDate", reader),
            description = description,
            editable = editable
                ?: throw Util.missingProperty("editable", "editable", reader),
            fat = fat,
            id = id ?: throw Util.missingProperty("id", "id", reader),
            imageUrl = imageUrl,
            ingredients = ingredients,
            lastModifiedBy = lastModifiedBy
                ?: throw Util.missingProperty("lastModifiedBy", "lastModifiedBy", reader),
            lastModifiedDate = lastModifiedDate
                ?: throw Util.missingProperty(
                    "lastModifiedDate",
                    "lastModifiedDate",
                    reader
                ),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            protein = protein,
            publishable = publishable
                ?: throw Util.missingProperty("publishable", "publishable", reader),
            recipes = recipes
                ?: throw Util.missingProperty("recipes", "recipes", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            submittable = submittable
                ?: throw Util.missingProperty("submittable", "submittable", reader),
            tags = tags
                ?: throw Util.missingProperty("tags", "tags", reader),
            ratingSummary = ratingSummary,
        )
    }

    /**
     * Writes one JSON object using the same delegates that fromJson uses for each property.
     */
    override fun toJson(writer: JsonWriter, value: Dish?) {
        // A null Dish is refused rather than written as a JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, in the same order as the options table, and each name matches a
        // key that fromJson recognizes. Nullable properties holding null are still handed to their
        // delegates. Whether the key then appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("allergens")
        nullableListOfAllergenAdapter.toJson(writer, value.allergens)
        writer.name("calories")
        nullableIntAdapter.toJson(writer, value.calories)
        // The JSON key differs from the property name here, as it does for fatGram and
        // proteinGram. Changing one of these names without updating the options table stops
        // fromJson from recognizing the key, so the value would be skipped.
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
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.name("ingredients")
        nullableListOfIngredientQuantityAdapter.toJson(writer, value.ingredients)
        writer.name("lastModifiedBy")
        stringAdapter.toJson(writer, value.lastModifiedBy)
        writer.name("lastModifiedDate")
        stringAdapter.toJson(writer, value.lastModifiedDate)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("proteinGram")
        nullableDoubleAdapter.toJson(writer, value.protein)
        writer.name("publishable")
        booleanAdapter.toJson(writer, value.publishable)
        writer.name("recipes")
        listOfRecipeReferenceAdapter.toJson(writer, value.recipes)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("submittable")
        booleanAdapter.toJson(writer, value.submittable)
        writer.name("tags")
        listOfCookingItemTagAdapter.toJson(writer, value.tags)
        writer.name("ratingSummary")
        nullableRatingSummaryAdapter.toJson(writer, value.ratingSummary)
        writer.endObject()
    }
}
