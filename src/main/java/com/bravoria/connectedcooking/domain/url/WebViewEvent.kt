package com.bravoria.connectedcooking.domain.url

import com.squareup.moshi.JsonClass

/**
 * The adapter below requires eventCode, rejecting both a missing key and a JSON null.
 */
@JsonClass(generateAdapter = true)
class WebViewEvent(
    val eventCode: String
)
