/*
 * Converts CookingItem to and from JSON with Moshi. fromJson reads each known name into a nullable
 * local and skips unknown ones. It rejects an explicit null for a non-null field at once, but
 * reports a missing required field only after the object closes. It then builds the item through
 * the Kotlin default-arguments constructor, which is found once by reflection and cached, and
 * finally applies isAddedToCart. toJson writes all ten fields in a fixed order.
 */
package com.bravoria.connectedcooking.domain.cookingItem

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class CookingItemJsonAdapter(moshi: Moshi) : JsonAdapter<CookingItem>() {
    /**
     * selectName returns a matching name's index in this list, so this order fixes the branch
     * numbers 0 to 9 below; reordering it without updating the when would put values into the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "imageUrl",
            "name", "type", "cookingProgramIds", "deviceFamilyIds", "certified", "rolloutable",
            "avgRating", "isAddedToCart")

    /**
     * Each adapter is shared by every field of its type; for example, the boolean adapter serves
     * certified, rolloutable and isAddedToCart.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "imageUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Int::class.javaObjectType), emptySet(), "cookingProgramIds")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "certified")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "avgRating")

    @Volatile
    private var constructorRef: Constructor<CookingItem>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("CookingItem").append(')')
    }

    override fun fromJson(reader: JsonReader): CookingItem {
        // Every local starts null so that, after parsing, an absent field can be told apart from a
        // present one.
        var id: Long? = null
        var imageUrl: String? = null
        var name: String? = null
        var type: String? = null
        var cookingProgramIds: List<Int>? = null
        var deviceFamilyIds: List<Int>? = null
        var certified: Boolean? = null
        var rolloutable: Boolean? = null
        var avgRating: Double? = null
        var isAddedToCart: Boolean? = null
        // Bitmask for the default-arguments constructor; -1 sets every bit, meaning each
        // defaultable parameter uses its default unless its bit is cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are skipped together with their values, so extra server fields
                    // do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for a required field throws here, before the object ends; an
                // absent field is caught later by missingProperty.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> imageUrl = nullableStringAdapter.fromJson(reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                3 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                4 -> {
                    // Nullable lists accept both an explicit null and absence, and either way the
                    // list stays null.
                    cookingProgramIds = nullableListOfIntAdapter.fromJson(reader)
                }
                5 -> {
                    deviceFamilyIds = nullableListOfIntAdapter.fromJson(reader)
                }
                6 -> certified = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("certified",
                        "certified", reader)
                7 -> rolloutable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rolloutable",
                        "rolloutable", reader)
                8 -> {
                    avgRating = nullableDoubleAdapter.fromJson(reader)
                    // avgRating was present, so the constructor must not apply its default
                    mask0 = mask0 and 4294967039.toInt()
                }
                // isAddedToCart has no mask bit because it is not a constructor parameter; an
                // explicit null still throws since the property is a non-null Boolean.
                9 -> isAddedToCart = booleanAdapter.fromJson(
                        reader) ?: throw Util.unexpectedNull("isAddedToCart",
                        "isAddedToCart", reader)
            }
        }
        reader.endObject()
        // The volatile field is read once, so the null check and the later use see the same value.
        val localConstructor: Constructor<CookingItem>? = this.constructorRef
        val localResult: CookingItem = if (localConstructor == null) {
            // The parameter types mirror the synthetic constructor: the nine declared parameters,
            // then the int mask and the marker type. Any change to CookingItem's constructor must
            // be copied here, or the lookup fails with NoSuchMethodException.
            val constructor: Constructor<CookingItem>? = CookingItem::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, List::class.java, List::class.java, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Double::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
            // Required values are checked in argument order, so if both id and name are absent the
            // error names id; the trailing null fills the marker slot.
            constructor!!.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader), imageUrl,
                    name ?: throw Util.missingProperty("name", "name", reader),
            type ?: throw Util.missingProperty("type", "type", reader),
            cookingProgramIds,
                    deviceFamilyIds,
                    certified ?: throw Util.missingProperty("certified", "certified", reader),
                    rolloutable ?: throw Util.missingProperty("rolloutable", "rolloutable", reader),
                    avgRating, mask0, null)
        } else {
            localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader), imageUrl, name ?: throw Util.missingProperty("name", "name", reader),
            type ?: throw Util.missingProperty("type", "type", reader), cookingProgramIds, deviceFamilyIds,
                    certified ?: throw Util.missingProperty("certified", "certified", reader), rolloutable ?: throw Util.missingProperty("rolloutable", "rolloutable", reader), avgRating, mask0, null)
        }
        // Set after construction because the property is not a constructor parameter; when the
        // JSON omits it, the item keeps its initial false.
        localResult.isAddedToCart = isAddedToCart ?: localResult.isAddedToCart
        return localResult
    }

    override fun toJson(writer: JsonWriter, value: CookingItem?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Fields are written under the same names as in options, including isAddedToCart, so
        // fromJson can read the output back.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("cookingProgramIds")
        nullableListOfIntAdapter.toJson(writer, value.cookingProgramIds)
        writer.name("deviceFamilyIds")
        nullableListOfIntAdapter.toJson(writer, value.deviceFamilyIds)
        writer.name("certified")
        booleanAdapter.toJson(writer, value.certified)
        writer.name("rolloutable")
        booleanAdapter.toJson(writer, value.rolloutable)
        writer.name("avgRating")
        nullableDoubleAdapter.toJson(writer, value.avgRating)
        writer.name("isAddedToCart")
        booleanAdapter.toJson(writer, value.isAddedToCart)
        writer.endObject()
    }
}
