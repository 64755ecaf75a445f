/*
 * Tells the main screen which device lists to offer, each decided by one authority of the current
 * session: VIEW_DEVICES for the user's own devices, SERVICE_LEVEL_PARTNER for customers' devices.
 */
package com.bravoria.connectedcooking.ui.main

import androidx.lifecycle.ViewModel
import com.bravoria.connectedcooking.domain.session.authorities.Authorities
import com.bravoria.connectedcooking.domain.session.authorities.AuthorityUseCase

class MainViewModel(private val authorityUseCase: AuthorityUseCase) : ViewModel() {

    fun isDevicesEnabled(): Boolean = authorityUseCase.hasAuthority(Authorities.VIEW_DEVICES)

    fun isCustomerDevicesEnabled(): Boolean = authorityUseCase.hasAuthority(Authorities.SERVICE_LEVEL_PARTNER)
}
