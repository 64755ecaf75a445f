/*
 * Builds a read-only list of preparation steps straight from its arguments, reusing the sections
 * column of the cooking item detail layout.
 */
package com.bravoria.connectedcooking.ui.cookingItemDetail.preparationSteps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.cookingItemDetail.Step
import com.bravoria.connectedcooking.domain.cookingItemDetail.getIngredientsString
import com.bravoria.connectedcooking.ui.cookingItemDetail.addImages
import com.bravoria.connectedcooking.ui.cookingItemDetail.addRow
import com.bravoria.connectedcooking.ui.cookingItemDetail.addTitle

/**
 * Shown over the detail screen by CookingItemDetailActivity.showPreparationSteps.
 */
class PreparationStepsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_cooking_item_detail, container, false)
        val sections = view.findViewById<LinearLayout>(R.id.detail_sections)
        // A missing list shows an empty screen. Each step gets its name, its description if set,
        // its ingredients, its step images, then its program screenshots.
        requireArguments().getParcelableArrayList<Step>(KEY_STEPS).orEmpty().forEach { step ->
            sections.addTitle(step.name)
            step.description?.let { sections.addRow(it) }
            // This row is added for every step, even when the ingredients text is empty.
            sections.addRow(step.getIngredientsString())
            sections.addImages(step.stepImages.map { it.url })
            sections.addImages(step.programScreenshots)
        }
        return view
    }

    companion object {
        private const val KEY_STEPS = "KEY_STEPS"

        /**
         * The list is an ArrayList because Bundle.putParcelableArrayList needs one, and Step has
         * to be Parcelable to be stored.
         */
        fun newInstance(steps: ArrayList<Step>) =
            PreparationStepsFragment().apply { arguments = Bundle().apply { putParcelableArrayList(KEY_STEPS, steps) } }
    }
}
