package com.bravoria.connectedcooking.domain.chamberItemDetail

import com.bravoria.connectedcooking.domain.chamberItem.ChamberStatus
import com.bravoria.connectedcooking.domain.chamberItem.CurrentError
import com.squareup.moshi.h_2
import com.squareup.moshi.k_2
import com.squareup.moshi.q
import com.squareup.moshi.t
import com.squareup.moshi.w
import com.squareup.moshi.y.c

/**
 * Maps a Chamber to and from JSON field by field. The nine required fields are id, deviceId,
 * deviceStatus, name, userActionRequired, groupName, deviceRotated, deviceRotation and editable.
 * All other fields may be absent or null.
 */
class ChamberJsonAdapter(
    moshi: t
) : h_2<Chamber>() {
    /**
     * A name's position in this list is its branch number in fromJson, so "id" is 0 and "editable"
     * is 29. Inserting, removing or reordering a name shifts every later branch, so the when cases
     * must be renumbered to match.
     */
    private val options: k_2.a = k_2.a.a("id", "deviceId", "deviceStatus",
        "name", "userActionRequired", "groupName", "cookingProgram", "program",
        "cookingProgramStep", "humidity", "doorStatus", "lidStatus", "foodTemperature",
        "temperature", "timeLeft", "battery", "signal", "cleaningPercentage",
        "maintenancePercentage", "constructionYear", "serialNumber", "deviceMac",
        "deviceIp", "systemVersion", "currentErrors", "chamberDefaultImageUrl",
        "deviceActions", "deviceRotated", "deviceRotation", "editable")

    /**
     * Long::class.java is the primitive type, so this adapter is used only for fields that can
     * never be null.
     */
    private val longAdapter: h_2<Long> = moshi.f(Long::class.java, emptySet(), "id")

    private val chamberStatusAdapter: h_2<ChamberStatus> = moshi.f(ChamberStatus::class.java, emptySet(), "deviceStatus")

    private val stringAdapter: h_2<String> = moshi.f(String::class.java, emptySet(), "name")

    private val booleanAdapter: h_2<Boolean> = moshi.f(Boolean::class.java, emptySet(), "userActionRequired")

    private val nullableStringAdapter: h_2<String?> = moshi.f(String::class.java, emptySet(), "cookingProgram")

    /**
     * javaObjectType gives the boxed type, which lets a JSON null become a Kotlin null. Use it for
     * every nullable numeric field.
     */
    private val nullableLongAdapter: h_2<Long?> = moshi.f(Long::class.javaObjectType, emptySet(), "timeLeft")

    private val nullableIntAdapter: h_2<Int?> = moshi.f(Int::class.javaObjectType, emptySet(), "battery")

    /**
     * The element type given here must match the declared List type. Changing one without the
     * other breaks the unchecked assignment at runtime.
     */
    private val nullableListOfCurrentErrorAdapter: h_2<List<CurrentError>?> = moshi.f(w.j(MutableList::class.java, CurrentError::class.java), emptySet(), "currentErrors")

    private val nullableListOfStringAdapter: h_2<List<String>?> = moshi.f(w.j(MutableList::class.java, String::class.java), emptySet(), "deviceActions")

    override fun toString(): String = "GeneratedJsonAdapter(Chamber)"

    /**
     * Every local starts as null, so after the loop a null means the key never appeared or held an
     * explicit null. If a key repeats, the last occurrence wins. For nullable fields this includes
     * a later null overwriting an earlier value.
     */
    override fun fromJson(reader: k_2): Chamber {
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
        reader.b()
        // Keys may arrive in any order. Only the index from options decides which field is set.
        while (reader.g()) {
            when (reader.F(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.L()
                    reader.M()
                }
                0 -> {
                    val result = longAdapter.fromJson(reader)
                    // An explicit null for a required field throws here, inside the loop. A
                    // missing required key only throws later, when the Chamber is built.
                    id = result ?: throw c.v("id", "id", reader)
                }
                1 -> {
                    val result = longAdapter.fromJson(reader)
                    deviceId = result ?: throw c.v("deviceId", "deviceId", reader)
                }
                2 -> {
                    val result = chamberStatusAdapter.fromJson(reader)
                    deviceStatus = result ?: throw c.v("deviceStatus", "deviceStatus", reader)
                }
                3 -> {
                    val result = stringAdapter.fromJson(reader)
                    name = result ?: throw c.v("name", "name", reader)
                }
                4 -> {
                    val result = booleanAdapter.fromJson(reader)
                    userActionRequired = result ?: throw c.v("userActionRequired", "userActionRequired", reader)
                }
                5 -> {
                    val result = stringAdapter.fromJson(reader)
                    groupName = result ?: throw c.v("groupName", "groupName", reader)
                }
                6 -> {
                    // Nullable fields take whatever the adapter returns, null included, with no
                    // check.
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
                    currentErrors = nullableListOfCurrentErrorAdapter.fromJson(reader)
                }
                25 -> {
                    chamberDefaultImageUrl = nullableStringAdapter.fromJson(reader)
                }
                26 -> {
                    deviceActions = nullableListOfStringAdapter.fromJson(reader)
                }
                // deviceRotated, deviceRotation and editable are required even though they come
                // after the optional fields. Moving them in the list does not make them optional.
                27 -> {
                    val result = booleanAdapter.fromJson(reader)
                    deviceRotated = result ?: throw c.v("deviceRotated", "deviceRotated", reader)
                }
                28 -> {
                    val result = stringAdapter.fromJson(reader)
                    deviceRotation = result ?: throw c.v("deviceRotation", "deviceRotation", reader)
                }
                29 -> {
                    val result = booleanAdapter.fromJson(reader)
                    editable = result ?: throw c.v("editable", "editable", reader)
                }
            }
        }
        reader.d()
        // Required fields still null here were never present, and each one throws before any
        // Chamber exists. An empty object fails on id first, because id is checked first.
        return Chamber(
            id = id ?: throw c.m("id", "id", reader),
            deviceId = deviceId ?: throw c.m("deviceId", "deviceId", reader),
            deviceStatus = deviceStatus ?: throw c.m("deviceStatus", "deviceStatus", reader),
            name = name ?: throw c.m("name", "name", reader),
            userActionRequired = userActionRequired ?: throw c.m("userActionRequired",
                "userActionRequired", reader),
            groupName = groupName ?: throw c.m("groupName", "groupName", reader),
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
            deviceRotated = deviceRotated ?: throw c.m("deviceRotated",
                "deviceRotated", reader),
            deviceRotation = deviceRotation ?: throw c.m("deviceRotation",
                "deviceRotation", reader),
            editable = editable ?: throw c.m("editable", "editable", reader)
        )
    }

    /**
     * A null Chamber is rejected outright rather than written as JSON null. Callers that need null
     * support must wrap this adapter.
     */
    override fun toJson(writer: q, value: Chamber?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        // Every name is written in options order, whether or not its value is null. Output key
        // order therefore follows that list, not the class.
        writer.l("id")
        longAdapter.toJson(writer, value.id)
        writer.l("deviceId")
        longAdapter.toJson(writer, value.deviceId)
        writer.l("deviceStatus")
        chamberStatusAdapter.toJson(writer, value.deviceStatus)
        writer.l("name")
        stringAdapter.toJson(writer, value.name)
        writer.l("userActionRequired")
        booleanAdapter.toJson(writer, value.userActionRequired)
        writer.l("groupName")
        stringAdapter.toJson(writer, value.groupName)
        writer.l("cookingProgram")
        nullableStringAdapter.toJson(writer, value.cookingProgram)
        writer.l("program")
        nullableStringAdapter.toJson(writer, value.program)
        writer.l("cookingProgramStep")
        nullableStringAdapter.toJson(writer, value.cookingProgramStep)
        writer.l("humidity")
        nullableStringAdapter.toJson(writer, value.humidity)
        writer.l("doorStatus")
        nullableStringAdapter.toJson(writer, value.doorStatus)
        writer.l("lidStatus")
        nullableStringAdapter.toJson(writer, value.lidStatus)
        writer.l("foodTemperature")
        nullableStringAdapter.toJson(writer, value.foodTemperature)
        writer.l("temperature")
        nullableStringAdapter.toJson(writer, value.temperature)
        writer.l("timeLeft")
        nullableLongAdapter.toJson(writer, value.timeLeft)
        writer.l("battery")
        nullableIntAdapter.toJson(writer, value.battery)
        writer.l("signal")
        nullableStringAdapter.toJson(writer, value.signal)
        writer.l("cleaningPercentage")
        nullableIntAdapter.toJson(writer, value.cleaningPercentage)
        writer.l("maintenancePercentage")
        nullableIntAdapter.toJson(writer, value.maintenancePercentage)
        writer.l("constructionYear")
        nullableIntAdapter.toJson(writer, value.constructionYear)
        writer.l("serialNumber")
        nullableStringAdapter.toJson(writer, value.serialNumber)
        writer.l("deviceMac")
        nullableStringAdapter.toJson(writer, value.deviceMac)
        writer.l("deviceIp")
        nullableStringAdapter.toJson(writer, value.deviceIp)
        writer.l("systemVersion")
        nullableStringAdapter.toJson(writer, value.systemVersion)
        writer.l("currentErrors")
        nullableListOfCurrentErrorAdapter.toJson(writer, value.currentErrors)
        writer.l("chamberDefaultImageUrl")
        nullableStringAdapter.toJson(writer, value.chamberDefaultImageUrl)
        writer.l("deviceActions")
        nullableListOfStringAdapter.toJson(writer, value.deviceActions)
        writer.l("deviceRotated")
        booleanAdapter.toJson(writer, value.deviceRotated)
        writer.l("deviceRotation")
        stringAdapter.toJson(writer, value.deviceRotation)
        writer.l("editable")
        booleanAdapter.toJson(writer, value.editable)
        writer.e()
    }
}
