/*
 * Holds an event code decoded from JSON and classifies it through case-insensitive checks;
 * createGeneric builds the code that isGeneric matches.
 */
package com.bravoria.connectedcooking.domain.vnc

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VncEvent(
    val eventCode: String
) {
    companion object {
        fun createGeneric(): VncEvent = VncEvent("device:generic")
    }
}

val VncEvent.isLoaded : Boolean
    get() = eventCode.equals("vnc:connected", true)

/**
 * Any code other than vnc:connected counts as an error, so device:generic and password:valid also
 * make isError true.
 */
val VncEvent.isError : Boolean
    get() = !isLoaded

val VncEvent.isOffline : Boolean
    get() = eventCode.equals("device:offline", true)

val VncEvent.isOutdated : Boolean
    get() = eventCode.equals("device:outdated", true)

val VncEvent.isGeneric : Boolean
    get() = eventCode.equals("device:generic", true)

val VncEvent.isServiceLevelPasswordInvalid : Boolean
    get() = eventCode.equals("password:invalid", true)

val VncEvent.isServiceLevelPasswordValid : Boolean
    get() = eventCode.equals("password:valid", true)
