/*
 * Converts a Chamber to and from a JSON object with Moshi, reading and writing 30 named
 * properties. The constructor gets one delegate adapter per value type from the given Moshi
 * instance, and several properties share each one. fromJson matches each key against the options
 * table by index, keeps each value in a local variable that starts as null, and builds the Chamber
 * only after the whole object is read. Nine properties are required, and a missing or null one
 * makes parsing throw. toJson writes the same 30 names in the same order as the table.
 */
package com.bravoria.connectedcooking.domain.chamberItemDetail

import com.bravoria.connectedcooking.domain.chamberItem.ChamberStatus
import com.bravoria.connectedcooking.domain.chamberItem.CurrentError
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Holds no mutable state after construction, so one instance can serve every Chamber read or write
 * made through the Moshi instance passed in.
 */
class ChamberJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Chamber>() {
    /**
     * The position of each name is the index that selectName returns and the branch number in
     * fromJson, for example "battery" is 15 and "editable" is 29. Inserting a name in the middle
     * shifts every later index, so all later branches must be renumbered with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "deviceId", "deviceStatus",
        "name", "userActionRequired", "groupName", "cookingProgram", "program",
        "cookingProgramStep", "humidity", "doorStatus", "lidStatus", "foodTemperature",
        "temperature", "timeLeft", "battery", "signal", "cleaningPercentage",
        "maintenancePercentage", "constructionYear", "serialNumber", "deviceMac",
        "deviceIp", "systemVersion", "currentErrors", "chamberDefaultImageUrl",
        "deviceActions", "deviceRotated", "deviceRotation", "editable")

    /**
     * Long::class.java is the primitive type, unlike the boxed lookup for timeLeft. It is shared
     * by id and deviceId, and fromJson rejects a null result for both.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    /**
     * Used only for deviceStatus, which is required.
     */
    private val chamberStatusAdapter: JsonAdapter<ChamberStatus> = moshi.adapter(ChamberStatus::class.java, emptySet(), "deviceStatus")

    /**
     * Shared by name, groupName and deviceRotation, which are all required.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Shared by userActionRequired, deviceRotated and editable, which are all required.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "userActionRequired")

    /**
     * Looks up the same String type as stringAdapter. Whether null is allowed is decided in
     * fromJson: the branches for required strings throw on a null result, while optional ones
     * store it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "cookingProgram")

    /**
     * javaObjectType asks for the boxed java.lang.Long, whose adapter accepts a JSON null and
     * returns Kotlin null. The primitive long adapter above does not.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "timeLeft")

    /**
     * Boxed Int shared by battery, cleaningPercentage, maintenancePercentage and constructionYear,
     * all optional.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "battery")

    /**
     * Types.newParameterizedType builds the full List<CurrentError> type, so Moshi returns a list
     * adapter that reads each element with the adapter for CurrentError.
     */
    private val nullableListOfCurrentErrorAdapter: JsonAdapter<List<CurrentError>?> = moshi.adapter(Types.newParameterizedType(List::class.java, CurrentError::class.java), emptySet(), "currentErrors")

    /**
     * Reads deviceActions as a JSON array of strings, or null.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "deviceActions")

    /**
     * Fixed label that appears when the adapter is printed or logged.
     */
    override fun toString(): String = "GeneratedJsonAdapter(Chamber)"

    /**
     * Each local stays null until its key is read. If a key appears twice, the later value
     * overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): Chamber {
        var id: Long? = null
        var deviceId: Long? = null
        var deviceStatus: ChamberStatus? = null
        var name: String? = null
        var userActionRequired: Boolean? = null
        var groupName: String? = null
        var cookingProgram: String? = null
        var program: String? = null
        var cookingProgramStep: String? = null
        var humidity: String? = null
        var doorStatus: String? = null
        var lidStatus: String? = null
        var foodTemperature: String? = null
        var temperature: String? = null
        var timeLeft: Long? = null
        var battery: Int? = null
        var signal: String? = null
        var cleaningPercentage: Int? = null
        var maintenancePercentage: Int? = null
        var constructionYear: Int? = null
        var serialNumber: String? = null
        var deviceMac: String? = null
        var deviceIp: String? = null
        var systemVersion: String? = null
        var currentErrors: List<CurrentError>? = null
        var chamberDefaultImageUrl: String? = null
        var deviceActions: List<String>? = null
        var deviceRotated: Boolean? = null
        var deviceRotation: String? = null
        var editable: Boolean? = null
        // Expects a JSON object here. Any other token makes the reader throw before any field is
        // read.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the key when it matches an entry in options and returns that
            // entry's index. It returns -1 without consuming the key when there is no match.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // After the -1 case, the key and its whole value, even a nested object or
                    // array, must both be skipped. Otherwise the next hasNext and selectName would
                    // read out of step, so unknown keys are ignored instead of breaking parsing.
                    reader.skipValue()
                }
                0 -> {
                    val result = longAdapter.fromJson(reader)
                    // This catches a key that is present with a JSON null, for example {"id":
                    // null}. An absent key is only caught when the Chamber is built.
                    id = result ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    val result = longAdapter.fromJson(reader)
                    // Same rule as id: deviceId may not be null.
                    deviceId = result ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
                }
                2 -> {
                    val result = chamberStatusAdapter.fromJson(reader)
                    // A null deviceStatus is rejected here. A value that ChamberStatus cannot
                    // represent fails inside chamberStatusAdapter.
                    deviceStatus = result ?: throw Util.unexpectedNull("deviceStatus", "deviceStatus", reader)
                }
                3 -> {
                    val result = stringAdapter.fromJson(reader)
                    name = result ?: throw Util.unexpectedNull("name", "name", reader)
                }
                4 -> {
                    val result = booleanAdapter.fromJson(reader)
                    // Same present-but-null rule as id.
                    userActionRequired = result ?: throw Util.unexpectedNull("userActionRequired", "userActionRequired", reader)
                }
                5 -> {
                    val result = stringAdapter.fromJson(reader)
                    // groupName is required like name, even though optional string fields come
                    // right after it.
                    groupName = result ?: throw Util.unexpectedNull("groupName", "groupName", reader)
                }
                6 -> {
                    // Optional fields store the result directly, so an explicit null and an absent
                    // key both end up as null and cannot be told apart afterwards.
                    cookingProgram = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    program = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    cookingProgramStep = nullableStringAdapter.fromJson(reader)
                }
                9 -> {
                    humidity = nullableStringAdapter.fromJson(reader)
                }
                10 -> {
                    doorStatus = nullableStringAdapter.fromJson(reader)
                }
                11 -> {
                    lidStatus = nullableStringAdapter.fromJson(reader)
                }
                12 -> {
                    foodTemperature = nullableStringAdapter.fromJson(reader)
                }
                13 -> {
                    temperature = nullableStringAdapter.fromJson(reader)
                }
                14 -> {
                    // A null timeLeft is kept as null rather than rejected, because this adapter
                    // is the boxed one.
                    timeLeft = nullableLongAdapter.fromJson(reader)
                }
                15 -> {
                    battery = nullableIntAdapter.fromJson(reader)
                }
                16 -> {
                    signal = nullableStringAdapter.fromJson(reader)
                }
                17 -> {
                    cleaningPercentage = nullableIntAdapter.fromJson(reader)
                }
                18 -> {
                    maintenancePercentage = nullableIntAdapter.fromJson(reader)
                }
                19 -> {
                    constructionYear = nullableIntAdapter.fromJson(reader)
                }
                20 -> {
                    serialNumber = nullableStringAdapter.fromJson(reader)
                }
                21 -> {
                    deviceMac = nullableStringAdapter.fromJson(reader)
                }
                22 -> {
                    deviceIp = nullableStringAdapter.fromJson(reader)
                }
                23 -> {
                    systemVersion = nullableStringAdapter.fromJson(reader)
                }
                24 -> {
                    // An explicit null array gives a null list, not an empty one.
                    currentErrors = nullableListOfCurrentErrorAdapter.fromJson(reader)
                }
                25 -> {
                    chamberDefaultImageUrl = nullableStringAdapter.fromJson(reader)
                }
                26 -> {
                    deviceActions = nullableListOfStringAdapter.fromJson(reader)
                }
                27 -> {
                    val result = booleanAdapter.fromJson(reader)
                    // deviceRotated is required like the first six properties, even though it
                    // comes after the optional ones.
                    deviceRotated = result ?: throw Util.unexpectedNull("deviceRotated", "deviceRotated", reader)
                }
                28 -> {
                    val result = stringAdapter.fromJson(reader)
                    // deviceRotation is required and may not be null.
                    deviceRotation = result ?: throw Util.unexpectedNull("deviceRotation", "deviceRotation", reader)
                }
                29 -> {
                    val result = booleanAdapter.fromJson(reader)
                    // editable is required and may not be null.
                    editable = result ?: throw Util.unexpectedNull("editable", "editable", reader)
                }
            }
        }
        // Consumes the closing brace. It must run after the loop has drained every name, or the
        // reader will throw.
        reader.endObject()
        // Any required property whose key never appeared throws missingProperty here. For example,
        // an object with every key except "editable" is read to the end, and only then fails on
        // editable. Optional properties pass through as null.
        return Chamber(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            deviceStatus = deviceStatus ?: throw Util.missingProperty("deviceStatus", "deviceStatus", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            userActionRequired = userActionRequired ?: throw Util.missingProperty("userActionRequired",
                "userActionRequired", reader),
            groupName = groupName ?: throw Util.missingProperty("groupName", "groupName", reader),
            cookingProgram = cookingProgram,
            program = program,
            cookingProgramStep = cookingProgramStep,
            humidity = humidity,
            doorStatus = doorStatus,
            lidStatus = lidStatus,
            foodTemperature = foodTemperature,
            temperature = temperature,
            timeLeft = timeLeft,
            battery = battery,
            signal = signal,
            cleaningPercentage = cleaningPercentage,
            maintenancePercentage = maintenancePercentage,
            constructionYear = constructionYear,
            serialNumber = serialNumber,
            deviceMac = deviceMac,
            deviceIp = deviceIp,
            systemVersion = systemVersion,
            currentErrors = currentErrors,
            chamberDefaultImageUrl = chamberDefaultImageUrl,
            deviceActions = deviceActions,
            deviceRotated = deviceRotated ?: throw Util.missingProperty("deviceRotated",
                "deviceRotated", reader),
            deviceRotation = deviceRotation ?: throw Util.missingProperty("deviceRotation",
                "deviceRotation", reader),
            editable = editable ?: throw Util.missingProperty("editable", "editable", reader)
        )
    }

    /**
     * A null Chamber throws rather than writing JSON null. Callers that need null must wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Chamber?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every name is written, including optional ones holding null. Whether such a pair appears
        // as null or is dropped depends on the writer's serializeNulls setting.
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("deviceId")
        longAdapter.toJson(writer, value.deviceId)
        writer.name("deviceStatus")
        chamberStatusAdapter.toJson(writer, value.deviceStatus)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("userActionRequired")
        booleanAdapter.toJson(writer, value.userActionRequired)
        writer.name("groupName")
        stringAdapter.toJson(writer, value.groupName)
        writer.name("cookingProgram")
        nullableStringAdapter.toJson(writer, value.cookingProgram)
        writer.name("program")
        nullableStringAdapter.toJson(writer, value.program)
        writer.name("cookingProgramStep")
        nullableStringAdapter.toJson(writer, value.cookingProgramStep)
        writer.name("humidity")
        nullableStringAdapter.toJson(writer, value.humidity)
        writer.name("doorStatus")
        nullableStringAdapter.toJson(writer, value.doorStatus)
        writer.name("lidStatus")
        nullableStringAdapter.toJson(writer, value.lidStatus)
        writer.name("foodTemperature")
        nullableStringAdapter.toJson(writer, value.foodTemperature)
        writer.name("temperature")
        nullableStringAdapter.toJson(writer, value.temperature)
        writer.name("timeLeft")
        // The boxed adapter writes a null timeLeft as JSON null instead of failing.
        nullableLongAdapter.toJson(writer, value.timeLeft)
        writer.name("battery")
        nullableIntAdapter.toJson(writer, value.battery)
        writer.name("signal")
        nullableStringAdapter.toJson(writer, value.signal)
        writer.name("cleaningPercentage")
        nullableIntAdapter.toJson(writer, value.cleaningPercentage)
        writer.name("maintenancePercentage")
        nullableIntAdapter.toJson(writer, value.maintenancePercentage)
        writer.name("constructionYear")
        nullableIntAdapter.toJson(writer, value.constructionYear)
        writer.name("serialNumber")
        nullableStringAdapter.toJson(writer, value.serialNumber)
        writer.name("deviceMac")
        nullableStringAdapter.toJson(writer, value.deviceMac)
        writer.name("deviceIp")
        nullableStringAdapter.toJson(writer, value.deviceIp)
        writer.name("systemVersion")
        nullableStringAdapter.toJson(writer, value.systemVersion)
        writer.name("currentErrors")
        // The list adapter writes each CurrentError through its own element adapter.
        nullableListOfCurrentErrorAdapter.toJson(writer, value.currentErrors)
        writer.name("chamberDefaultImageUrl")
        nullableStringAdapter.toJson(writer, value.chamberDefaultImageUrl)
        writer.name("deviceActions")
        nullableListOfStringAdapter.toJson(writer, value.deviceActions)
        writer.name("deviceRotated")
        booleanAdapter.toJson(writer, value.deviceRotated)
        writer.name("deviceRotation")
        stringAdapter.toJson(writer, value.deviceRotation)
        writer.name("editable")
        booleanAdapter.toJson(writer, value.editable)
        // Closes the object opened by beginObject. The name and value calls must stay paired
        // between the two, or the writer will throw.
        writer.endObject()
    }
}
