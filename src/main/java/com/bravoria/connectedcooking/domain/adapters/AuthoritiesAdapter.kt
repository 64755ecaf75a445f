/*
 * Moshi adapter that decodes Authorities leniently, returning Authorities.UNKNOWN instead of
 * failing the whole parse.
 */
package com.bravoria.connectedcooking.domain.adapters

import com.bravoria.connectedcooking.domain.session.authorities.Authorities
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

class AuthoritiesAdapter {
    @FromJson
    fun fromJson(jsonReader: JsonReader, delegate: JsonAdapter<Authorities>): Authorities? {
        // Reading the whole value first consumes it from the stream, so the reader stays in
        // position even if the delegate then fails.
        val value = jsonReader.readJsonValue()

        return try {
            delegate.fromJsonValue(value)
        } catch (e: Throwable) {
            Authorities.UNKNOWN
        }
    }
}
