package com.bravoria.connectedcooking.ui.cookingItemDetail.preparationSteps

import androidx.fragment.app.Fragment
import com.bravoria.connectedcooking.domain.cookingItemDetail.Step

class PreparationStepsFragment : Fragment() {

    companion object {
        fun newInstance(steps: ArrayList<Step>) = PreparationStepsFragment()
    }
}
