/*
 * Shows the videos web page; all behaviour comes from PortalPageFragment with this URL string
 * resource.
 */
package com.bravoria.connectedcooking.ui.videos

import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.ui.base.PortalPageFragment

class VideosFragment : PortalPageFragment(R.string.videos_url) {

    companion object {
        fun newInstance() = VideosFragment()
    }
}
