/*
 * Pairs an image id with its URL for a recipe step. Moshi parses it, and Step writes it inline
 * into a Parcel and reads it back through CREATOR.
 */
package com.bravoria.connectedcooking.domain.cookingItemDetail

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class StepImage(
    @Json(name = "id")
    val id: String,
    @Json(name = "url")
    val url: String
) : Parcelable {

    /**
     * Reads id and then url, in the order writeToParcel writes them. A null for either throws at
     * the !! check.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<StepImage> {
        override fun createFromParcel(parcel: Parcel): StepImage {
            return StepImage(parcel)
        }

        override fun newArray(size: Int): Array<StepImage?> {
            return arrayOfNulls(size)
        }
    }
}
