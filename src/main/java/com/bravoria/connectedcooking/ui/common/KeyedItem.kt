package com.bravoria.connectedcooking.ui.common

import androidx.annotation.StringRes

/**
 * A choice with a fixed id, the key that is sent to the server, and the string resource that
 * labels it (CookingItemType, CookingItemSpace).
 */
abstract class KeyedItem(
    val id: Int,
    val key: String,
    @StringRes val stringId: Int
)
