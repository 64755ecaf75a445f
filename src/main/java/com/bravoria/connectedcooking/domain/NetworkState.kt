/*
 * Holds a request's status and, for failures only, an optional throwable. The private constructor
 * limits it to LOADED, LOADING or error(...).
 */
package com.bravoria.connectedcooking.domain

data class NetworkState private constructor(val status: Status, val throwable: Throwable? = null) {
    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.RUNNING)
        fun error(throwable: Throwable?) = NetworkState(Status.FAILED, throwable)
    }
}
