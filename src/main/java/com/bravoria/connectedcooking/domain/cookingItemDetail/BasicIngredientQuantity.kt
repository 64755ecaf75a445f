/*
 * Ingredient line read from JSON by its @Json names and handed between Android components as a
 * Parcelable; writer and Creator must keep one field order.
 */
package com.bravoria.connectedcooking.domain.cookingItemDetail

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * Basic Information about the Ingredient
 **/
data class BasicIngredientQuantity( @Json(name = "id") val id: Int,
                                    @Json(name = "ingredient") val ingredient: String,
                                    @Json(name = "displayQuantityString") val displayQuantityString: String,
                                    @Json(name = "displayUnit") val displayUnit: String) :
     Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Order is one int, then three strings; createFromParcel reads in exactly this order, so
        // reordering either side shifts every field.
        parcel.writeInt(id)
        parcel.writeString(ingredient)
        parcel.writeString(displayQuantityString)
        parcel.writeString(displayUnit)
    }

    /**
     * Zero means no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /***
     * Creator for Android Parcelable
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BasicIngredientQuantity>
            = Creator()
    }

    class Creator : Parcelable.Creator<BasicIngredientQuantity> {
        /**
         * Each !! throws if a null string is read.
         */
        override fun createFromParcel(parcel: Parcel)
                = BasicIngredientQuantity(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )

        override fun newArray(size: Int)
                = arrayOfNulls<BasicIngredientQuantity?>(size)
    }

    /**
     * For example, 2, cups and sugar render as "2 cups sugar".
     */
    override fun toString(): String
            = "$displayQuantityString $displayUnit $ingredient"
}
