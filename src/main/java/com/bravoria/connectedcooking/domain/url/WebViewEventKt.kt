@file:JvmName("WebViewEventKt")

package com.bravoria.connectedcooking.domain.url

/**
 * Matching ignores case, so "LOADED" also counts as loaded.
 */
val WebViewEvent.isLoaded : Boolean
    get() = eventCode.equals("loaded", true)

val WebViewEvent.isSaved : Boolean
    get() = eventCode.equals("saved", true)

val WebViewEvent.isCanceled : Boolean
    get() = eventCode.equals("canceled", true)
