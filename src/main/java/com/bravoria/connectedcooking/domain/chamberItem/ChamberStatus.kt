/*
 * Maps the JSON status strings "offline" and "online" to constants.
 */
package com.bravoria.connectedcooking.domain.chamberItem

import com.squareup.moshi.Json

enum class ChamberStatus {
  @Json(name = "offline") OFFLINE,
  @Json(name = "online") ONLINE
}
