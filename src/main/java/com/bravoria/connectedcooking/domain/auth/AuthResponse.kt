package com.bravoria.connectedcooking.domain.auth

import com.squareup.moshi.JsonClass

/**
 * The token endpoint's answer; AuthResponseJsonAdapter reads it.
 */
@JsonClass(generateAdapter = true)
data class AuthResponse(
    val accessToken: String,
    val refreshToken: String,
    val tokenType: String,
    val expiresIn: Long,
    val scope: String
)
