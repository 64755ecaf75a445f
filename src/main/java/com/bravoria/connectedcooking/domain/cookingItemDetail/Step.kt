/*
 * Holds one recipe step, read from JSON by Moshi under the given field names and made Parcelable
 * so it can cross Android component boundaries. The Parcel constructor and writeToParcel must
 * agree on field order. Nested IngredientQuantity and StepImage values are written with their own
 * writeToParcel and rebuilt through their CREATORs.
 */
package com.bravoria.connectedcooking.domain.cookingItemDetail

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class Step(
    @Json(name = "description")
    val description: String?,
    @Json(name = "id")
    val id: Int,
    @Json(name = "ingredientQuantities")
    val ingredientQuantities: List<IngredientQuantity>,
    @Json(name = "name")
    val name: String,
    @Json(name = "preparation")
    val preparation: Boolean,
    @Json(name = "stepImages")
    val stepImages: List<StepImage>,
    @Json(name = "programScreenshots")
    val programScreenshots: List<String>
) : Parcelable {

    // Lists are read as a count followed by that many items, matching writeToParcel
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        List(parcel.readInt()) { IngredientQuantity.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!,
        parcel.readInt() != 0,
        List(parcel.readInt()) { StepImage.CREATOR.createFromParcel(parcel) },
        parcel.createStringArrayList()!!
    )

    /**
     * Write order is description, id, ingredient count and items, name, preparation, image count
     * and items, screenshots. Changing it on one side only misreads every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeInt(id)
        parcel.writeInt(ingredientQuantities.size)
        ingredientQuantities.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(name)
        // The Boolean is stored as an Int, and the constructor reads any nonzero value as true.
        parcel.writeInt(if (preparation) 1 else 0)
        parcel.writeInt(stepImages.size)
        stepImages.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeStringList(programScreenshots)
    }

    override fun describeContents() = 0

    /**
     * Android rebuilds Step values from a Parcel through this CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<Step> {
        override fun createFromParcel(parcel: Parcel): Step {
            return Step(parcel)
        }

        override fun newArray(size: Int): Array<Step?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Uses each IngredientQuantity's toString, with "- " before each one and newlines between them.
 * For example, quantities A and B give "- A\n-B" becomes "- A\n- B", and an empty list gives "".
 */
fun Step.getIngredientsString(): String {
    return ingredientQuantities.fold("") { text, quantity ->
        if (text == "") "- $quantity" else "$text\n- $quantity"
    }
}
