/*
 * Converts Recipe objects to and from JSON with Moshi. The constructor fetches one delegate
 * adapter per distinct field type from the given Moshi instance. fromJson walks the object once,
 * matches each key against the options table, keeps values in local variables and builds the
 * Recipe only after the object ends; toJson writes every field back in the same key order.
 * Required fields fail with unexpectedNull when given an explicit JSON null and with
 * missingProperty when their key never appears, while optional fields stay null in both cases.
 */
package com.bravoria.connectedcooking.domain.recipe

import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.cookingItemDetail.Allergen
import com.bravoria.connectedcooking.domain.cookingItemDetail.BasicIngredientQuantity
import com.bravoria.connectedcooking.domain.cookingItemDetail.IngredientQuantity
import com.bravoria.connectedcooking.domain.cookingItemDetail.Step
import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * All read state lives in local variables of fromJson; the fields hold only the key table and the
 * delegate adapters.
 */
class RecipeJsonAdapter(moshi: Moshi) : JsonAdapter<Recipe>() {
  /**
   * selectName returns a key's position in this list, and fromJson's when branches are keyed by
   * those positions, so this order must stay in step with branches 0 to 24. carbohydratesGram,
   * fatGram and proteinGram are the JSON names of carbohydrates, fat and protein.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "createdBy", "createdDate",
      "lastModifiedBy", "lastModifiedDate", "description", "name", "imageUrl", "allergens",
      "ingredients", "basicIngredientQuantities", "calories", "carbohydratesGram", "editable",
      "fatGram", "proteinGram", "publishable", "tags", "status", "submittable", "servings", "steps",
      "instructionsText", "detailType", "ratingSummary")

  /**
   * Built from the primitive int class and shared by id and servings; the caller turns any null it
   * returns into an unexpectedNull error.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "createdBy")

  /**
   * Shared by description, imageUrl and instructionsText, all of which accept JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  private val nullableListOfAllergenAdapter: JsonAdapter<List<Allergen>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Allergen::class.java), emptySet(),
          "allergens")

  private val nullableListOfIngredientQuantityAdapter: JsonAdapter<List<IngredientQuantity>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, IngredientQuantity::class.java),
          emptySet(), "ingredients")

  private val nullableListOfBasicIngredientQuantityAdapter:
      JsonAdapter<List<BasicIngredientQuantity>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
          BasicIngredientQuantity::class.java), emptySet(),
          "basicIngredientQuantities")

  /**
   * javaObjectType requests the boxed Integer type, whose adapter lets calories be null, unlike
   * intAdapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "calories")

  /**
   * Shared by carbohydrates, fat and protein, all of which may be null.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "carbohydrates")

  /**
   * Shared by editable, publishable and submittable, which all reject null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "editable")

  /**
   * Tags, and steps below, are required lists: an empty JSON array is accepted, and only null or a
   * missing key fails.
   */
  private val listOfCookingItemTagAdapter: JsonAdapter<List<CookingItemTag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CookingItemTag::class.java),
          emptySet(), "tags")

  private val listOfStepAdapter: JsonAdapter<List<Step>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Step::class.java), emptySet(),
          "steps")

  private val recipeDetailTypeAdapter: JsonAdapter<RecipeDetailType> =
      moshi.adapter(RecipeDetailType::class.java, emptySet(), "detailType")

  private val nullableRatingSummaryAdapter: JsonAdapter<RatingSummary?> =
      moshi.adapter(RatingSummary::class.java, emptySet(), "ratingSummary")

  /**
   * The builder capacity of 28 equals the length of the finished label, so the builder never has
   * to grow.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Recipe").append(')') }

  override fun fromJson(reader: JsonReader): Recipe {
    // Every field starts as null so that, after the loop, null means the key never appeared;
    // required fields are checked for that only once the object is closed.
    var id: Int? = null
    var createdBy: String? = null
    var createdDate: String? = null
    var lastModifiedBy: String? = null
    var lastModifiedDate: String? = null
    var description: String? = null
    var name: String? = null
    var imageUrl: String? = null
    var allergens: List<Allergen>? = null
    var ingredients: List<IngredientQuantity>? = null
    var basicIngredientQuantities: List<BasicIngredientQuantity>? = null
    var calories: Int? = null
    var carbohydrates: Double? = null
    var editable: Boolean? = null
    var fat: Double? = null
    var protein: Double? = null
    var publishable: Boolean? = null
    var tags: List<CookingItemTag>? = null
    var status: String? = null
    var submittable: Boolean? = null
    var servings: Int? = null
    var steps: List<Step>? = null
    var instructionsText: String? = null
    var detailType: RecipeDetailType? = null
    var ratingSummary: RatingSummary? = null
    // beginObject throws if the next token is not an object, for example an array.
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys may come in any order; if a key repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        // A required field whose key is present with JSON null fails at once through
        // unexpectedNull, naming that field.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> createdBy = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdBy",
            "createdBy", reader)
        2 -> createdDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdDate",
            "createdDate", reader)
        3 -> lastModifiedBy = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("lastModifiedBy", "lastModifiedBy", reader)
        4 -> lastModifiedDate = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("lastModifiedDate", "lastModifiedDate", reader)
        // Optional fields take whatever the nullable adapter returns, so an explicit null and a
        // missing key end up the same.
        5 -> description = nullableStringAdapter.fromJson(reader)
        6 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        7 -> imageUrl = nullableStringAdapter.fromJson(reader)
        8 -> allergens = nullableListOfAllergenAdapter.fromJson(reader)
        9 -> ingredients = nullableListOfIngredientQuantityAdapter.fromJson(reader)
        10 -> basicIngredientQuantities = nullableListOfBasicIngredientQuantityAdapter.fromJson(reader)
        11 -> calories = nullableIntAdapter.fromJson(reader)
        12 -> carbohydrates = nullableDoubleAdapter.fromJson(reader)
        13 -> editable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editable",
            "editable", reader)
        14 -> fat = nullableDoubleAdapter.fromJson(reader)
        15 -> protein = nullableDoubleAdapter.fromJson(reader)
        16 -> publishable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishable",
            "publishable", reader)
        17 -> tags = listOfCookingItemTagAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("tags", "tags", reader)
        18 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        19 -> submittable = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("submittable", "submittable", reader)
        20 -> servings = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("servings",
            "servings", reader)
        21 -> steps = listOfStepAdapter.fromJson(reader) ?: throw Util.unexpectedNull("steps",
            "steps", reader)
        22 -> instructionsText = nullableStringAdapter.fromJson(reader)
        23 -> detailType = recipeDetailTypeAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("detailType", "detailType", reader)
        // ratingSummary is optional, so a recipe without ratings still parses with a null summary.
        24 -> ratingSummary = nullableRatingSummaryAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName drops the key and skipValue drops its whole value,
          // including nested objects or arrays, which keeps the reader on the next key.
          reader.skipValue()
        }
      }
    }
    // endObject consumes the closing brace, leaving the caller's reader just past this object.
    reader.endObject()
    // Missing required keys are reported here, after the whole object has been read; for example,
    // a body without servings passes the loop and then throws missingProperty for servings.
    return Recipe(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        createdBy = createdBy ?: throw Util.missingProperty("createdBy", "createdBy", reader),
        createdDate = createdDate ?: throw Util.missingProperty("createdDate", "createdDate", reader),
        lastModifiedBy = lastModifiedBy ?: throw Util.missingProperty("lastModifiedBy",
            "lastModifiedBy", reader),
        lastModifiedDate = lastModifiedDate ?: throw Util.missingProperty("lastModifiedDate",
            "lastModifiedDate", reader),
        description = description,
        name = name ?: throw Util.missingProperty("name", "name", reader),
        imageUrl = imageUrl,
        allergens = allergens,
        ingredients = ingredients,
        basicIngredientQuantities = basicIngredientQuantities,
        calories = calories,
        carbohydrates = carbohydrates,
        editable = editable ?: throw Util.missingProperty("editable", "editable", reader),
        fat = fat,
        protein = protein,
        publishable = publishable ?: throw Util.missingProperty("publishable", "publishable", reader),
        tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        submittable = submittable ?: throw Util.missingProperty("submittable", "submittable",
            reader),
        servings = servings ?: throw Util.missingProperty("servings", "servings", reader),
        steps = steps ?: throw Util.missingProperty("steps", "steps", reader),
        instructionsText = instructionsText,
        detailType = detailType ?: throw Util.missingProperty("detailType", "detailType", reader),
        ratingSummary = ratingSummary
    )
  }

  /**
   * Writes the 25 keys in options order with the same JSON names, so fromJson reading this output
   * maps each value back to the same field.
   */
  override fun toJson(writer: JsonWriter, value: Recipe?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Each key is written before its value, and values are read from the Recipe, including those
    // held by BaseRecipeDish.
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
    writer.name("description")
    // Null optional fields go through the nullable adapters; whether the key then appears with
    // null or is dropped depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("imageUrl")
    nullableStringAdapter.toJson(writer, value.imageUrl)
    writer.name("allergens")
    nullableListOfAllergenAdapter.toJson(writer, value.allergens)
    writer.name("ingredients")
    nullableListOfIngredientQuantityAdapter.toJson(writer, value.ingredients)
    writer.name("basicIngredientQuantities")
    nullableListOfBasicIngredientQuantityAdapter.toJson(writer, value.basicIngredientQuantities)
    writer.name("calories")
    nullableIntAdapter.toJson(writer, value.calories)
    writer.name("carbohydratesGram")
    nullableDoubleAdapter.toJson(writer, value.carbohydrates)
    writer.name("editable")
    booleanAdapter.toJson(writer, value.editable)
    writer.name("fatGram")
    nullableDoubleAdapter.toJson(writer, value.fat)
    writer.name("proteinGram")
    nullableDoubleAdapter.toJson(writer, value.protein)
    writer.name("publishable")
    booleanAdapter.toJson(writer, value.publishable)
    writer.name("tags")
    listOfCookingItemTagAdapter.toJson(writer, value.tags)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.name("submittable")
    booleanAdapter.toJson(writer, value.submittable)
    writer.name("servings")
    intAdapter.toJson(writer, value.servings)
    writer.name("steps")
    listOfStepAdapter.toJson(writer, value.steps)
    writer.name("instructionsText")
    nullableStringAdapter.toJson(writer, value.instructionsText)
    writer.name("detailType")
    recipeDetailTypeAdapter.toJson(writer, value.detailType)
    writer.name("ratingSummary")
    nullableRatingSummaryAdapter.toJson(writer, value.ratingSummary)
    writer.endObject()
  }
}
