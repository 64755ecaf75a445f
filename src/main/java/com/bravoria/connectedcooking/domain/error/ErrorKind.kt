package com.bravoria.connectedcooking.domain.error

/**
 * Each RetrofitException factory method sets exactly one of these kinds.
 */
enum class ErrorKind {
    // Error occurs when there is no Internet connection
    // or was thrown by OkHttp interceptors
    NETWORK,

    // Error occurs when the server returns an error
    HTTP,

    // Error occurs when there is an internal error in the application,
    // for example the CallAdapter is not able to deserialize the response.
    UNEXPECTED
}
