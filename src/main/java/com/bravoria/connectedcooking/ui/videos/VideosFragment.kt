package com.bravoria.connectedcooking.ui.videos

import androidx.fragment.app.Fragment

class VideosFragment : Fragment() {

    companion object {
        fun newInstance() = VideosFragment()
    }
}
