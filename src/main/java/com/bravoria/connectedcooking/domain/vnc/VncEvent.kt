package com.bravoria.connectedcooking.domain.vnc

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VncEvent(
    val eventCode: String
) {
    companion object {
        /**
         * This code makes isGeneric true and, being not "vnc:connected", isError as well.
         */
        fun createGeneric(): VncEvent = VncEvent("device:generic")
    }
}
