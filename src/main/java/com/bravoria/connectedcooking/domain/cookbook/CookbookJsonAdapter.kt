/*
 * Converts Cookbook objects to and from JSON with Moshi. fromJson walks the object once, matches
 * each key against the options list by index, and parses it with the adapter for that field's type
 * into a nullable local. Once the object is closed, the Cookbook is built, and any required field
 * that never arrived makes it throw. toJson writes the same eighteen keys in the same order, so a
 * Cookbook written here can be read back by fromJson.
 */
package com.bravoria.connectedcooking.domain.cookbook

import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.cookingItemDetail.DishReference
import com.bravoria.connectedcooking.domain.cookingItemDetail.RecipeReference
import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class CookbookJsonAdapter(moshi: Moshi) : JsonAdapter<Cookbook>() {
  /**
   * Each when branch in fromJson depends on this order, because selectName returns a key's
   * position in this list. For example, "name" gives 5 and "ratingSummary" gives 17, so inserting
   * a key here shifts every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "createdBy", "createdDate",
      "lastModifiedBy", "lastModifiedDate", "name", "status", "submittable", "publishable",
      "editable", "copyable", "imageUrl", "thumbnailUrl", "description", "tags", "recipes", "dishes",
      "ratingSummary")

  /**
   * Each adapter serves every field of its type. The third argument only names a field for Moshi's
   * lookup error messages.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "createdBy")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "submittable")

  /**
   * Passing the boxed Boolean type gets Moshi's null-tolerant adapter, so a JSON null for copyable
   * becomes null instead of failing as it would with booleanAdapter.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "copyable")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "imageUrl")

  /**
   * The tags adapter is non-null, so an explicit null for tags throws in fromJson, while recipes
   * and dishes below accept null.
   */
  private val listOfCookingItemTagAdapter: JsonAdapter<List<CookingItemTag>> =
      moshi.adapter<List<CookingItemTag>>(Types.newParameterizedType(List::class.java,
      CookingItemTag::class.java), emptySet(), "tags")

  private val nullableListOfRecipeReferenceAdapter: JsonAdapter<List<RecipeReference>?> =
      moshi.adapter<List<RecipeReference>?>(Types.newParameterizedType(List::class.java,
      RecipeReference::class.java), emptySet(), "recipes")

  private val nullableListOfDishReferenceAdapter: JsonAdapter<List<DishReference>?> =
      moshi.adapter<List<DishReference>?>(Types.newParameterizedType(List::class.java,
      DishReference::class.java), emptySet(), "dishes")

  private val nullableRatingSummaryAdapter: JsonAdapter<RatingSummary?> =
      moshi.adapter<RatingSummary?>(RatingSummary::class.java, emptySet(), "ratingSummary")

  /**
   * 30 is only the builder's initial capacity. The result reads GeneratedJsonAdapter(Cookbook).
   */
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Cookbook").append(')') }

  /**
   * Keys may arrive in any order. If a key appears twice, the later value overwrites the earlier
   * one, because each branch just reassigns its local.
   */
  public override fun fromJson(reader: JsonReader): Cookbook {
    var id: Int? = null
    var createdBy: String? = null
    var createdDate: String? = null
    var lastModifiedBy: String? = null
    var lastModifiedDate: String? = null
    var name: String? = null
    var status: String? = null
    var submittable: Boolean? = null
    var publishable: Boolean? = null
    var editable: Boolean? = null
    var copyable: Boolean? = null
    var imageUrl: String? = null
    var thumbnailUrl: String? = null
    var description: String? = null
    var tags: List<CookingItemTag>? = null
    var recipes: List<RecipeReference>? = null
    var dishes: List<DishReference>? = null
    var ratingSummary: RatingSummary? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required field sent as an explicit JSON null fails here at once, and the error names
        // the field and the reader's path. A required field that is simply absent is caught later,
        // when the Cookbook is built.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> createdBy = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdBy",
            "createdBy", reader)
        2 -> createdDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdDate",
            "createdDate", reader)
        3 -> lastModifiedBy = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("lastModifiedBy", "lastModifiedBy", reader)
        4 -> lastModifiedDate = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("lastModifiedDate", "lastModifiedDate", reader)
        5 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        6 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        7 -> submittable = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("submittable", "submittable", reader)
        8 -> publishable = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("publishable", "publishable", reader)
        9 -> editable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editable",
            "editable", reader)
        // For optional fields, an absent key and an explicit null both leave the local null, and
        // nothing later tells them apart.
        10 -> copyable = nullableBooleanAdapter.fromJson(reader)
        11 -> imageUrl = nullableStringAdapter.fromJson(reader)
        12 -> thumbnailUrl = nullableStringAdapter.fromJson(reader)
        13 -> description = nullableStringAdapter.fromJson(reader)
        14 -> tags = listOfCookingItemTagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags",
            "tags", reader)
        15 -> recipes = nullableListOfRecipeReferenceAdapter.fromJson(reader)
        16 -> dishes = nullableListOfDishReferenceAdapter.fromJson(reader)
        17 -> ratingSummary = nullableRatingSummaryAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a whole nested object or array. This keeps the reader on the next
          // key, so unknown keys such as "type", "fat" or "calories" are dropped without error.
          reader.skipValue()
        }
      }
    }
    // This closes the object after the loop has used up every key. It must run before the Cookbook
    // is built, so that a malformed end is reported before construction.
    reader.endObject()
    // Any required local still null here means its key never appeared. For example, JSON without
    // "tags" gets this far and then throws missingProperty for tags. The type is not read from
    // JSON because the Cookbook constructor always sets it to "cookbook".
    return Cookbook(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        createdBy = createdBy ?: throw Util.missingProperty("createdBy", "createdBy", reader),
        createdDate = createdDate ?: throw Util.missingProperty("createdDate", "createdDate",
            reader),
        lastModifiedBy = lastModifiedBy ?: throw Util.missingProperty("lastModifiedBy",
            "lastModifiedBy", reader),
        lastModifiedDate = lastModifiedDate ?: throw Util.missingProperty("lastModifiedDate",
            "lastModifiedDate", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        submittable = submittable ?: throw Util.missingProperty("submittable", "submittable",
            reader),
        publishable = publishable ?: throw Util.missingProperty("publishable", "publishable",
            reader),
        editable = editable ?: throw Util.missingProperty("editable", "editable", reader),
        copyable = copyable,
        imageUrl = imageUrl,
        thumbnailUrl = thumbnailUrl,
        description = description,
        tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
        recipes = recipes,
        dishes = dishes,
        ratingSummary = ratingSummary
    )
  }

  /**
   * Only the eighteen Cookbook constructor fields are written. Base fields such as type, fat or
   * allergens are never emitted, which matches what fromJson reads.
   */
  public override fun toJson(writer: JsonWriter, value: Cookbook?): Unit {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("createdBy")
    stringAdapter.toJson(writer, value.createdBy)
    writer.name("createdDate")
    stringAdapter.toJson(writer, value.createdDate)
    writer.name("lastModifiedBy")
    stringAdapter.toJson(writer, value.lastModifiedBy)
    writer.name("lastModifiedDate")
    stringAdapter.toJson(writer, value.lastModifiedDate)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.name("submittable")
    booleanAdapter.toJson(writer, value.submittable)
    writer.name("publishable")
    booleanAdapter.toJson(writer, value.publishable)
    writer.name("editable")
    booleanAdapter.toJson(writer, value.editable)
    writer.name("copyable")
    // The nullable adapters are given null values as they are. Whether a null key then appears in
    // the output depends on the writer's serializeNulls setting, since Moshi otherwise drops the
    // pending name.
    nullableBooleanAdapter.toJson(writer, value.copyable)
    writer.name("imageUrl")
    nullableStringAdapter.toJson(writer, value.imageUrl)
    writer.name("thumbnailUrl")
    nullableStringAdapter.toJson(writer, value.thumbnailUrl)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("tags")
    // tags is non-null by type, so this always writes a JSON array, possibly an empty one.
    listOfCookingItemTagAdapter.toJson(writer, value.tags)
    writer.name("recipes")
    nullableListOfRecipeReferenceAdapter.toJson(writer, value.recipes)
    writer.name("dishes")
    nullableListOfDishReferenceAdapter.toJson(writer, value.dishes)
    writer.name("ratingSummary")
    nullableRatingSummaryAdapter.toJson(writer, value.ratingSummary)
    writer.endObject()
  }
}
