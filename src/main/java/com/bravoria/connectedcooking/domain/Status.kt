/*
 * Lifecycle of a request: running, succeeded, or failed.
 */
package com.bravoria.connectedcooking.domain

enum class Status {
    RUNNING,
    SUCCESS,
    FAILED
}
