/*
 * Reads the next JSON value and decodes it as RecipeDetailType with the delegate adapter; errors
 * from the delegate propagate to the caller.
 */
package com.bravoria.connectedcooking.domain.adapters

import com.bravoria.connectedcooking.domain.recipe.RecipeDetailType
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader

class RecipeDetailTypeAdapter {
    @FromJson
    fun fromJson(jsonReader: JsonReader, delegate: JsonAdapter<RecipeDetailType>): RecipeDetailType? {
        return delegate.fromJsonValue(jsonReader.readJsonValue())
    }
}
