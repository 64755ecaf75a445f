package com.bravoria.connectedcooking.domain.cookingItemDetail

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * One ingredient line of a detailed recipe, a dish or a step. It has no generated adapter: like
 * Step and BasicIngredientQuantity, Moshi reads it by reflection (KotlinJsonAdapterFactory).
 **/
data class IngredientQuantity( @Json(name = "id") val id: Int,
                               @Json(name = "ingredient") val ingredient: String,
                               @Json(name = "displayQuantityString") val displayQuantityString: String,
                               @Json(name = "displayUnit") val displayUnit: String) :
     Parcelable {

    /**
     * Field order here must match the reads in createFromParcel exactly: Step writes each
     * quantity in its own list and reads it back through CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(ingredient)
        parcel.writeString(displayQuantityString)
        parcel.writeString(displayUnit)
    }

    /**
     * No file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /***
     * Creator for Android Parcelable
     */
    companion object {
        /**
         * JvmField makes CREATOR a static field, which Android requires to unparcel this class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<IngredientQuantity>
            = Creator()
    }

    class Creator : Parcelable.Creator<IngredientQuantity> {
        /**
         * Reads in the same order writeToParcel wrote them.
         */
        override fun createFromParcel(parcel: Parcel)
                = IngredientQuantity(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )

        override fun newArray(size: Int)
                = arrayOfNulls<IngredientQuantity?>(size)
    }

    /**
     * Renders as quantity, unit, ingredient, e.g. "200 g flour"; Step.getIngredientsString puts
     * each of these on its own line.
     */
    override fun toString(): String
            = "$displayQuantityString $displayUnit $ingredient"
}
