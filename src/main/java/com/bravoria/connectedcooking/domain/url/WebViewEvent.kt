/*
 * Holds one event code decoded from JSON and offers case-insensitive checks, so "Loaded" and
 * "LOADED" both make isLoaded true.
 */
package com.bravoria.connectedcooking.domain.url

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WebViewEvent(
    val eventCode: String
)

val WebViewEvent.isLoaded : Boolean
    get() = eventCode.equals("loaded", true)

val WebViewEvent.isSaved : Boolean
    get() = eventCode.equals("saved", true)

val WebViewEvent.isCanceled : Boolean
    get() = eventCode.equals("canceled", true)
