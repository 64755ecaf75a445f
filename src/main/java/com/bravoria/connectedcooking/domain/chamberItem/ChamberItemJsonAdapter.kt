/*
 * Converts ChamberItem objects to and from JSON through Moshi, with each field handled by an
 * adapter taken once from the Moshi instance when the adapter is built. Reading collects fields
 * into nullable locals in whatever order the object lists them, then builds the ChamberItem and
 * rejects a missing or null value in the six required fields. Writing emits the thirteen names in
 * a fixed order. The options table and the branch numbers in fromJson must stay aligned.
 */
package com.bravoria.connectedcooking.domain.chamberItem

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChamberItemJsonAdapter(moshi: Moshi) : JsonAdapter<ChamberItem>() {
  /**
   * The position of each name is the index that selectName returns, so "cookingStep" at position 9
   * selects branch 9 in fromJson; inserting or reordering a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "deviceId", "deviceStatus",
      "userActionRequired", "name", "groupName", "subType", "program", "cookingProgram",
      "cookingStep", "currentErrors", "timeLeft", "chamberDefaultImageUrl")

  /**
   * Adapters are shared by value type, not by field; the field name passed here belongs to the
   * first field that uses it.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "deviceId")

  private val chamberStatusAdapter: JsonAdapter<ChamberStatus> =
      moshi.adapter(ChamberStatus::class.java, emptySet(), "deviceStatus")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "userActionRequired")

  /**
   * Shared by name and groupName, both of which throw on null when read.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * Shared by subType, program, cookingProgram, cookingStep and chamberDefaultImageUrl, all of
   * which accept null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "subType")

  private val nullableListOfCurrentErrorAdapter: JsonAdapter<List<CurrentError>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CurrentError::class.java),
      emptySet(), "currentErrors")

  /**
   * The boxed Long type lets timeLeft hold null, while id uses the primitive adapter above.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "timeLeft")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ChamberItem").append(')') }

  /**
   * Every local starts as null so that a field never seen can be told apart after the loop; if a
   * key appears twice, the later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): ChamberItem {
    var id: Long? = null
    var deviceId: Int? = null
    var deviceStatus: ChamberStatus? = null
    var userActionRequired: Boolean? = null
    var name: String? = null
    var groupName: String? = null
    var subType: String? = null
    var program: String? = null
    var cookingProgram: String? = null
    var cookingStep: String? = null
    var currentErrors: List<CurrentError>? = null
    var timeLeft: Long? = null
    var chamberDefaultImageUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the name in options, or -1 for a name that is not listed.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader positioned at the next name.
          reader.skipValue()
        }
        // Required fields fail at once on an explicit JSON null, while optional branches simply
        // store the null.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> deviceId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "deviceId", reader)
        2 -> deviceStatus = chamberStatusAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("deviceStatus", "deviceStatus", reader)
        3 -> userActionRequired = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("userActionRequired", "userActionRequired", reader)
        4 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        5 -> groupName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupName",
            "groupName", reader)
        6 -> subType = nullableStringAdapter.fromJson(reader)
        7 -> program = nullableStringAdapter.fromJson(reader)
        8 -> cookingProgram = nullableStringAdapter.fromJson(reader)
        9 -> cookingStep = nullableStringAdapter.fromJson(reader)
        10 -> currentErrors = nullableListOfCurrentErrorAdapter.fromJson(reader)
        11 -> timeLeft = nullableLongAdapter.fromJson(reader)
        12 -> chamberDefaultImageUrl = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // A required local that is still null here was never present, so missingProperty is thrown;
    // for example, an object holding only "id" fails on deviceId.
    return ChamberItem(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
        deviceStatus = deviceStatus ?: throw Util.missingProperty("deviceStatus", "deviceStatus",
            reader),
        userActionRequired = userActionRequired ?: throw
        Util.missingProperty("userActionRequired", "userActionRequired", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        groupName = groupName ?: throw Util.missingProperty("groupName", "groupName", reader),
        subType = subType,
        program = program,
        cookingProgram = cookingProgram,
        cookingStep = cookingStep,
        currentErrors = currentErrors,
        timeLeft = timeLeft,
        chamberDefaultImageUrl = chamberDefaultImageUrl)
  }

  /**
   * A null item is rejected outright; callers must wrap the adapter in nullSafe to write one.
   */
  override fun toJson(writer: JsonWriter, value: ChamberItem?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("deviceId")
    intAdapter.toJson(writer, value.deviceId)
    writer.name("deviceStatus")
    chamberStatusAdapter.toJson(writer, value.deviceStatus)
    writer.name("userActionRequired")
    booleanAdapter.toJson(writer, value.userActionRequired)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("groupName")
    stringAdapter.toJson(writer, value.groupName)
    writer.name("subType")
    // A null optional field is still passed to its adapter, so the writer's own null setting
    // decides whether the name appears.
    nullableStringAdapter.toJson(writer, value.subType)
    writer.name("program")
    nullableStringAdapter.toJson(writer, value.program)
    writer.name("cookingProgram")
    nullableStringAdapter.toJson(writer, value.cookingProgram)
    writer.name("cookingStep")
    nullableStringAdapter.toJson(writer, value.cookingStep)
    writer.name("currentErrors")
    nullableListOfCurrentErrorAdapter.toJson(writer, value.currentErrors)
    writer.name("timeLeft")
    nullableLongAdapter.toJson(writer, value.timeLeft)
    writer.name("chamberDefaultImageUrl")
    nullableStringAdapter.toJson(writer, value.chamberDefaultImageUrl)
    writer.endObject()
  }
}
