package com.bravoria.connectedcooking.domain.session

import com.bravoria.connectedcooking.domain.session.authorities.Authorities

/**
 * Snapshot of a session, built by UserSessionRepository.getUser from stored values.
 */
data class User(
    val userName: String,
    val accessToken: String?,
    val accessTokenExpirationDate: Long,
    val refreshToken: String?,
    val scope: String,
    val authorities: List<Authorities>
) {
    /**
     * False for both null and empty, so a cleared session counts as having none.
     */
    val hasRefreshToken: Boolean
        get() = !refreshToken.isNullOrEmpty()
}
