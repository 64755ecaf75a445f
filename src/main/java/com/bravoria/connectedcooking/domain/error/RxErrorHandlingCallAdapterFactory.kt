package com.bravoria.connectedcooking.domain.error

import h.b.b
import h.b.h_2
import h.b.l_2

import java.io.IOException
import java.lang.reflect.Type

import retrofit2.HttpException
import retrofit2.adapter.rxjava2.g_2
import retrofit2.d
import retrofit2.e_2
import retrofit2.t

/**
 * Wraps the adapter from g_2.a() so that errors from b, l_2 and h_2 calls arrive as
 * RetrofitException.
 */
class RxErrorHandlingCallAdapterFactory private constructor() : e_2.a() {

    private val original: g_2 = g_2.a()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: t): e_2<*, *> {
        return RxCallAdapterWrapper(retrofit,
            original.get(returnType, annotations, retrofit) as e_2<out Any, *>)
    }

    private class RxCallAdapterWrapper<R>(
        private val retrofit: t,
        private val wrapped: e_2<R, *>) : e_2<R, Any> {

        override fun responseType(): Type {
            return wrapped.responseType()
        }

        /**
         * Only b, l_2 and h_2 results are rewrapped; any other type throws when the call is
         * adapted.
         */
        override fun adapt(call: d<R>): Any {
            val r = wrapped.adapt(call)

            return when (r) {
                is b -> {
                    r.j { throwable -> b.f(asRetrofitException(throwable)) }
                }
                is l_2<*> -> {
                    r.c { throwable -> l_2.a(asRetrofitException(throwable)) }
                }
                is h_2<*> -> {
                    r.v { throwable -> h_2.l(asRetrofitException(throwable)) }
                }
                else -> throw RuntimeException("Observable Type not supported")
            }
        }

        /**
         * HttpException maps to HTTP, IOException to NETWORK, and any other throwable to
         * UNEXPECTED.
         */
        private fun asRetrofitException(throwable: Throwable): RetrofitException {
            // We had non-200 http error
            if (throwable is HttpException) {
                val response = throwable.b()
                // This throws if the HttpException carries no response.
                return RetrofitException.httpError(response!!, retrofit)
            }
            // A network error happened
            return if (throwable is IOException) {
                RetrofitException.networkError(throwable)
            } else RetrofitException.unexpectedError(throwable)

            // We don't know what happened. We need to simply convert to an unknown error
        }
    }

    companion object {

        /**
         * The constructor is private, so instances come only from here.
         */
        fun create(): e_2.a {
            return RxErrorHandlingCallAdapterFactory()
        }
    }
}
