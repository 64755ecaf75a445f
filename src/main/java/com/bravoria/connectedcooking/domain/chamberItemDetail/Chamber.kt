/*
 * Holds one chamber's details as Moshi decodes them from JSON, with most readings kept as nullable
 * strings, and adds two checks that look for exact keys in deviceActions.
 */
package com.bravoria.connectedcooking.domain.chamberItemDetail

import com.bravoria.connectedcooking.domain.chamberItem.ChamberStatus
import com.bravoria.connectedcooking.domain.chamberItem.CurrentError
import com.squareup.moshi.JsonClass

/**
 * The generated adapter requires every non-null field, such as deviceRotation, to be present in
 * the JSON.
 */
@JsonClass(generateAdapter = true)
data class Chamber(
    val id: Long,
    val deviceId: Long,
    val deviceStatus: ChamberStatus,
    val name: String,
    val userActionRequired: Boolean,
    val groupName: String,
    val cookingProgram: String?,
    val program: String?,
    val cookingProgramStep: String?,
    val humidity: String?,
    val doorStatus: String?,
    val lidStatus: String?,
    val foodTemperature: String?,
    val temperature: String?,
    val timeLeft: Long?,
    val battery: Int?,
    val signal: String?,
    val cleaningPercentage: Int?,
    val maintenancePercentage: Int?,
    val constructionYear: Int?,
    val serialNumber: String?,
    val deviceMac: String?,
    val deviceIp: String?,
    val systemVersion: String?,
    val currentErrors: List<CurrentError>?,
    val chamberDefaultImageUrl: String?,
    val deviceActions: List<String>?,
    val deviceRotated: Boolean,
    val deviceRotation: String,
    val editable: Boolean
) {
    /**
     * Set once at construction: 2019 becomes "2019", and null stays null.
     */
    val constructionYearStr = constructionYear?.toString()
}

/**
 * A null deviceActions gives false, and matching is case-sensitive, so "VNC" does not count.
 */
fun Chamber.isCapableOfVnc(): Boolean = deviceActions?.any { it == "vnc" } ?: false
/**
 * Independent of isCapableOfVnc: a list holding only "vncServiceLevel" gives true here and false
 * there.
 */
fun Chamber.isServiceLevelVncAvailable(): Boolean = deviceActions?.any { it == "vncServiceLevel" } ?: false
