/*
 * Extension functions that append text rows, bold titles, image placeholders and grouped values to
 * a LinearLayout column. Each adds its views at the end, so calling order is the order on screen.
 * addTitle and addSection build on addRow, and addNutrition and addAllergens combine titles with
 * addValue and addRow.
 */
package com.bravoria.connectedcooking.ui.cookingItemDetail

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.cookingItemDetail.Allergen
import com.bravoria.connectedcooking.domain.cookingItemDetail.BaseCookingItemDetail
import com.bravoria.connectedcooking.domain.cookingItemDetail.isMaybePresent
import com.bravoria.connectedcooking.domain.cookingItemDetail.isPresent
import com.bravoria.connectedcooking.domain.cookingItemDetail.isPresentInTraces
import com.bravoria.connectedcooking.ui.hasNonZeroValue
import com.bravoria.connectedcooking.ui.styleAsLink

// The rows of the detail and preparation steps screens, added one below the other.

fun LinearLayout.addRow(text: CharSequence, onClick: (() -> Unit)? = null): TextView =
    TextView(context).also { row ->
        row.text = text
        if (onClick != null) {
            row.styleAsLink()
            row.setOnClickListener { onClick() }
        }
        addView(row)
    }

fun LinearLayout.addTitle(text: CharSequence): TextView =
    addRow(text).apply {
        // Keeps the current font family and only adds bold; setPadding replaces all four paddings,
        // leaving a gap only at the top.
        setTypeface(typeface, Typeface.BOLD)
        setPadding(0, resources.getDimensionPixelSize(R.dimen.detail_padding), 0, 0)
    }

fun LinearLayout.addTitle(@StringRes textId: Int): TextView = addTitle(context.getString(textId))

fun LinearLayout.addSection(@StringRes titleId: Int, rows: List<Any>) {
    addTitle(titleId)
    // Rows use each element's toString, so elements of any type can be passed.
    rows.forEach { addRow(it.toString()) }
}

/**
 * A row only for a value that is set and not 0.
 */
fun LinearLayout.addValue(@StringRes formatId: Int, value: Number?) {
    // The value reaches the format as toString text, e.g. 12.5 as "12.5", so the format's
    // placeholder must take a string.
    if (hasNonZeroValue(value)) addRow(context.getString(formatId, value.toString()))
}

/**
 * One placeholder per image, tagged with its URL: the app has no image loader yet.
 */
fun LinearLayout.addImages(urls: List<String>?) {
    // A null list adds nothing; each placeholder is full width and of a fixed height.
    urls?.forEach { url ->
        addView(ImageView(context).apply {
            tag = url
            setBackgroundResource(R.color.detail_image_placeholder)
        }, ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.detail_image_height))
    }
}

fun LinearLayout.addNutrition(item: BaseCookingItemDetail) {
    addTitle(R.string.detail_nutrition)
    addValue(R.string.detail_calories, item.calories)
    addValue(R.string.detail_carbohydrates, item.carbohydrates)
    addValue(R.string.detail_fat, item.fat)
    addValue(R.string.detail_protein, item.protein)
}

/**
 * One row each for the allergens present, present in traces and maybe present.
 */
fun LinearLayout.addAllergens(allergens: List<Allergen>?) {
    // A null or empty list adds neither the title nor any rows.
    if (allergens.isNullOrEmpty()) return
    addTitle(R.string.detail_allergens)
    listOf(
        R.string.detail_allergens_present to Allergen::isPresent,
        R.string.detail_allergens_traces to Allergen::isPresentInTraces,
        R.string.detail_allergens_maybe to Allergen::isMaybePresent
    ).forEach { (formatId, contained) ->
        val names = allergens.filter(contained).joinToString { it.name }
        // Names are joined with ", ": two present allergens A and B give one row reading A, B. A
        // group with no matches adds no row.
        if (names.isNotEmpty()) addRow(context.getString(formatId, names))
    }
}
