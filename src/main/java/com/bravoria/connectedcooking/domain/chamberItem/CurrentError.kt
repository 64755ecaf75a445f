/*
 * Holds one error entry for a device, read with the listed JSON names; only endTime may be null,
 * and every other field is required.
 */
package com.bravoria.connectedcooking.domain.chamberItem

import com.squareup.moshi.Json

data class CurrentError(
  @Json(name = "deviceId") val deviceId: Int,
  @Json(name = "endTime") val endTime: String?,
  @Json(name = "errorCode") val errorCode: String,
  @Json(name = "errorCodeTranslation") val errorCodeTranslation: String,
  @Json(name = "id") val id: Int,
  @Json(name = "startTime") val startTime: String
)
