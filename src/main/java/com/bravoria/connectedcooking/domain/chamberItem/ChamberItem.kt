/*
 * Describes one chamber as read from JSON, and maps its state to a status background drawable.
 */
package com.bravoria.connectedcooking.domain.chamberItem

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.bravoria.connectedcooking.R
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * In the generated adapter, non-null fields must be present and non-null. Nullable fields may be
 * missing or null.
 *
 * The JSON names here must match the options list in ChamberItemJsonAdapter, or those fields are
 * skipped as unknown.
 */
@JsonClass(generateAdapter = true)
data class ChamberItem (@Json(name = "id") val id: Long,
                        @Json(name = "deviceId") val deviceId: Int,
                        @Json(name = "deviceStatus") val deviceStatus: ChamberStatus,
                        @Json(name = "userActionRequired") val userActionRequired: Boolean,
                        @Json(name = "name") val name: String,
                        @Json(name = "groupName") val groupName: String,
                        @Json(name = "subType") val subType: String?,
                        @Json(name = "program") val program: String?,
                        @Json(name = "cookingProgram") val cookingProgram: String?,
                        @Json(name = "cookingStep") val cookingStep: String?,
                        @Json(name = "currentErrors") val currentErrors: List<CurrentError>?,
                        @Json(name = "timeLeft") val timeLeft: Long?,
                        @Json(name = "chamberDefaultImageUrl") val chamberDefaultImageUrl: String?)

/**
 * Chooses by priority: any current error first, then a required user action, then offline, and
 * otherwise online. The trailing !! turns an unresolvable drawable into a NullPointerException.
 */
fun ChamberItem.getStatusBackground(context: Context): Drawable {
  return when {
    // Both a null list and an empty list count as no errors, so an offline chamber that has errors
    // still shows the error background.
    !currentErrors.isNullOrEmpty() -> ContextCompat.getDrawable(
        context, R.drawable.device_status_error
    )
    userActionRequired -> ContextCompat.getDrawable(
        context, R.drawable.device_status_action
    )
    // Every other ChamberStatus value falls through to the online drawable.
    deviceStatus == ChamberStatus.OFFLINE -> ContextCompat.getDrawable(
        context, R.drawable.device_status_offline
    )
    else -> ContextCompat.getDrawable(
        context, R.drawable.device_status_online
    )
  }!!
}
