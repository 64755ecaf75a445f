/*
 * Returns a copy of the request whose Authorization header is replaced by the given value.
 */
package com.bravoria.connectedcooking.domain.session

import okhttp3.Request

fun Request.addAuthorization(authorization: String): Request =
    newBuilder().header("Authorization", authorization).build()
