/*
 * Moshi hook that reads the next JSON value and decodes it as ChamberStatus; errors from the
 * delegate are not caught.
 */
package com.bravoria.connectedcooking.domain.adapters

import com.bravoria.connectedcooking.domain.chamberItem.ChamberStatus
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

class ChamberStatusAdapter {
    @FromJson
    fun fromJson(jsonReader: JsonReader, delegate: JsonAdapter<ChamberStatus>): ChamberStatus? {
        return delegate.fromJsonValue(jsonReader.readJsonValue())
    }
}
