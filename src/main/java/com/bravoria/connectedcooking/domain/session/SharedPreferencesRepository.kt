/*
 * Persists the refresh token, access token, access-token expiry and a generated scope GUID in
 * SharedPreferences, with each property's getter and setter mapped to one key. Writes use apply(),
 * which updates the in-memory values at once and saves to disk in the background, so a getter
 * called right after a setter already sees the new value.
 */
package com.bravoria.connectedcooking.domain.session

import android.content.SharedPreferences
import java.util.UUID

class SharedPreferencesRepository(private val sharedPreferences: SharedPreferences) {
    /**
     * One editor is shared by every write, and each put is followed by apply(), so no change is
     * left pending.
     */
    private val editor = sharedPreferences.edit()

    private fun getLongPreference(preferenceKey: String, defaultValue: Long): Long {
        return sharedPreferences.getLong(preferenceKey, defaultValue)
    }

    private fun getStringPreference(preferenceKey: String, defaultValue: String? = null): String? {
        return sharedPreferences.getString(preferenceKey, defaultValue)
    }

    private fun storeLongPreference(preferenceKey: String, preferenceValue: Long) {
        editor.putLong(preferenceKey, preferenceValue).apply()
    }

    private fun storeStringPreference(preferenceKey: String, preferenceValue: String?) {
        editor.putString(preferenceKey, preferenceValue).apply()
    }

    /**
     * Stores empty strings rather than removing the keys, so the getters then return "" and not
     * null; the expiry date and scope GUID keep their stored values.
     */
    fun clearSession() {
        refreshToken = ""
        accessToken = ""
    }

    var refreshToken: String?
        set(value) = storeStringPreference(KEY_REFRESH_TOKEN, value)
        get() = getStringPreference(KEY_REFRESH_TOKEN)

    var accessToken: String?
        set(value) = storeStringPreference(KEY_ACCESS_TOKEN, value)
        get() = getStringPreference(KEY_ACCESS_TOKEN)

    /**
     * Reads as 0 when nothing has been stored.
     */
    var accessTokenExpirationDate: Long
        set(value) = storeLongPreference(KEY_ACCESS_TOKEN_EXPIRATION_DATE, value)
        get() = getLongPreference(KEY_ACCESS_TOKEN_EXPIRATION_DATE, 0L)

    /**
     * Created on first read: a random UUID is generated and saved, and later reads return that
     * same value for as long as the key stays stored.
     */
    val scopeGuid: String
        get() {
            var scopeGuid = getStringPreference(KEY_SCOPE_GUID)
            if (scopeGuid == null){
                scopeGuid = UUID.randomUUID().toString()
                storeStringPreference(KEY_SCOPE_GUID, scopeGuid)
            }
            return scopeGuid
        }

    companion object {
        private const val KEY_REFRESH_TOKEN = "CLIENT_ID"
        private const val KEY_ACCESS_TOKEN = "ACCESS_TOKEN"
        private const val KEY_ACCESS_TOKEN_EXPIRATION_DATE = "ACCESS_TOKEN_EXPIRATION_DATE"
        private const val KEY_SCOPE_GUID = "SCOPE_GUID"
    }
}
