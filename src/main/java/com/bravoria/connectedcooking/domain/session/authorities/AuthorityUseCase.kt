/*
 * Tells whether the current user holds a given permission.
 */
package com.bravoria.connectedcooking.domain.session.authorities

import com.bravoria.connectedcooking.domain.session.UserSessionRepository

class AuthorityUseCase(
    private val userSessionRepository: UserSessionRepository
) {

    fun hasAuthority (authority: Authorities) :  Boolean {
        // The user is fetched anew on each call, and an empty authority list yields false.
        return userSessionRepository.getUser().authorities.any { currentAuthority ->
            currentAuthority == authority
        }
    }
}
