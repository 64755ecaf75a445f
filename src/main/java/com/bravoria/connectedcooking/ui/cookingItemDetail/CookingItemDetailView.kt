/*
 * Host activity callback through which detail fragments open a list of preparation steps.
 */
package com.bravoria.connectedcooking.ui.cookingItemDetail

import com.bravoria.connectedcooking.domain.cookingItemDetail.Step

/**
 * The activity that shows a cooking item's detail fragment.
 */
interface CookingItemDetailView {
    fun showPreparationSteps(steps: List<Step>)
}
