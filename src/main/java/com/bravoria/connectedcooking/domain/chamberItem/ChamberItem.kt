package com.bravoria.connectedcooking.domain.chamberItem

import com.squareup.moshi.i_2 as JsonClass

/**
 * In the generated adapter, non-null fields must be present and non-null. Nullable fields may be
 * missing or null.
 */
@JsonClass(generateAdapter = true)
data class ChamberItem (val id: Long,
                        val deviceId: Int,
                        val deviceStatus: ChamberStatus,
                        val userActionRequired: Boolean,
                        val name: String,
                        val groupName: String,
                        val subType: String?,
                        val program: String?,
                        val cookingProgram: String?,
                        val cookingStep: String?,
                        val currentErrors: List<CurrentError>?,
                        val timeLeft: Long?,
                        val chamberDefaultImageUrl: String?)
