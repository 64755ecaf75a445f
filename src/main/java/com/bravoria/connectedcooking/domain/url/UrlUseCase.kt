package com.bravoria.connectedcooking.domain.url

import android.content.Context
import androidx.annotation.StringRes
import com.bravoria.connectedcooking.domain.auth.AuthUseCase

class UrlUseCase(
    private val context: Context,
    private val authUseCase: AuthUseCase
) {
    /**
     * Creates an URL as [String] from a string resource with a given id.
     *
     * @param urlStringId ID of a string resource.
     * @param requiresAuth If the URL requires an access and refresh token to be appended, set to
     * true.
     * @param isStatic Must be true, if no changes to the string resource have been made, otherwise
     * 'clientType' param will be appended at the end of the resulting string.
     * @param idOfUrl URL might require a param to be replaced. <code>0L</code>
     * is acting as 'zero' or emtpy.
     */
    fun createUrl(
        @StringRes urlStringId: Int,
        idOfUrl: Long = 0L,
        requiresAuth: Boolean = false,
        isStatic: Boolean = false
    ) : String {
        val host = getHost()
        val urlString = context.getString(urlStringId)
        // The host has no trailing slash, so each URL resource must begin with "/".
        val url = "$host$urlString"
        return prepareUrl(
            url,
            idOfUrl,
            requiresAuth,
            isStatic
        )
    }

    /**
     * Replaces the item id and token placeholders in [url] and appends the client type
     * unless [isStatic] is set.
     */
    private fun prepareUrl(
        url: String,
        idOfItem: Long = 0L,
        requiresAuth: Boolean = false,
        isStatic: Boolean = false
    ): String {
        val user = authUseCase.currentUser
        var adaptedUrl = url
        // 0L means there is no id, and any {ITEM_ID} placeholder is then left in the URL as it is.
        if(idOfItem != 0L) {
            adaptedUrl = adaptedUrl.replace("{ITEM_ID}", idOfItem.toString())
        }

        // Tokens go into the URL only when asked for; otherwise the placeholders stay unreplaced.
        if(requiresAuth) {
            adaptedUrl = adaptedUrl
                .replace("{ACCESS_TOKEN}", user.accessToken.toString())
                .replace("{REFRESH_TOKEN}", user.refreshToken.toString())
        }

        if (!isStatic) {
            adaptedUrl = "$adaptedUrl&clientType=android"
        }
        return adaptedUrl
    }

    /**
     * Returns host URL.
     *
     * @return host URL as [String]
     */
    private fun getHost() : String {
        return HOST
    }

    companion object {
        /**
         * The backend's host, also Retrofit's base URL: the system property
         * "connectedcooking.host" where it is set (local runs and tests point it at the
         * stand-in), else the production host.
         */
        val HOST: String
            get() = System.getProperty("connectedcooking.host") ?: "https://www.cooking-portal.example"
    }
}
