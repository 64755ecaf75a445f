/*
 * Request body for token registration, carrying only the push token string.
 */
package com.bravoria.connectedcooking.domain.messaging

data class RegisterDevice(val token: String)
