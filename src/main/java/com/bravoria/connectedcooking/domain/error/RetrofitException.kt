package com.bravoria.connectedcooking.domain.error

import io.sentry.Sentry

import java.io.IOException

import retrofit2.Response
import retrofit2.Retrofit

/**
 * This custom Exception handles three types of error that can occur when you're using Retrofit:
 *  “Network error": the API couldn't reach the backend server. In this case you would get an
 *  IOException, represented in the code below as an ErrorKind of NETWORK.
 *  “Retrofit error": the API got a response from the backend server, but the response was invalid.
 *  In this case Retrofit would respond with an HttpException, represented in
 *  the code below as an ErrorKind of HTTP.
 *  “Unexpected error”: the app likely didn't respond correctly, so this is a bug in the
 *  application itself. This would lead to generic RuntimeExceptions, like
 *  IllegalArgumentException, represented in the code below as an ErrorKind of UNEXPECTED
 */
class RetrofitException(
    message: String?,
    val url: String?,

    response: Response<*>?,
    val kind: ErrorKind,
    cause: Throwable?,
    val retrofit: Retrofit?
) : RuntimeException(message, cause) {

    /**
     * Stays 0 unless a response is passed, so NETWORK and UNEXPECTED errors report 0.
     */
    var responseCode: Int = 0
        private set

    /**
     * Tags go on Sentry's current scope when the exception is built, so later reported events
     * carry them too.
     */
    init {
        // Tag for Sentry
        if (url != null)
            Sentry.setTag("url", url)
        if (response != null) {
            responseCode = response.code()
            Sentry.setTag("statusCode", responseCode.toString())
        }
    }

    companion object {

        /**
         * The message joins two response values with a space, and the url always comes from the
         * response.
         */
        fun httpError(response: Response<*>, retrofit: Retrofit?): RetrofitException {
            val message = response.code().toString() + " " + response.message()
            val url = response.raw().request.url.toString()
            return RetrofitException(message, url, response, ErrorKind.HTTP, null, retrofit)
        }

        /**
         * Network errors keep the IOException as cause but have no url, response or retrofit.
         */
        fun networkError(exception: IOException): RetrofitException {
            return RetrofitException(exception.message, null, null, ErrorKind.NETWORK, exception, null)
        }

        fun unexpectedError(exception: Throwable): RetrofitException {
            return RetrofitException(exception.message, null, null,
                ErrorKind.UNEXPECTED, exception, null)
        }
    }
}
