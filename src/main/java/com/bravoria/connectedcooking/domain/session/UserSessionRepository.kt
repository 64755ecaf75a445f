/*
 * Wraps SharedPreferencesRepository to build User snapshots and to store tokens; getUser reads
 * every value again on each call, so it reflects the latest writes.
 */
package com.bravoria.connectedcooking.domain.session

import com.bravoria.connectedcooking.ui.decodeJwt

class UserSessionRepository(private val sharedPreferences: SharedPreferencesRepository) {
    fun clearSession() = sharedPreferences.clearSession()

    fun getUser(): User {
        // Claims are decoded from the refresh token, not the access token; if decoding gives null,
        // the name falls back to UNKNOWN and the authorities to an empty list.
        val token = decodeJwt(sharedPreferences.refreshToken)
        return User(token?.user_name ?: "UNKNOWN",
            sharedPreferences.accessToken, sharedPreferences.accessTokenExpirationDate,
            sharedPreferences.refreshToken, sharedPreferences.scopeGuid,
            token?.authorities ?: mutableListOf())
    }

    /**
     * accessTokenValidity is stored as given in accessTokenExpirationDate, without conversion.
     */
    fun setUser(accessToken: String, accessTokenValidity: Long, refreshToken: String) {
        // The refresh token is written first, then the access token and expiry, each applied
        // separately.
        updateToken(refreshToken)
        sharedPreferences.accessToken = accessToken
        sharedPreferences.accessTokenExpirationDate = accessTokenValidity
    }

    fun updateToken(token: String) {
        sharedPreferences.refreshToken = token
    }

}
