package com.bravoria.connectedcooking.domain.error

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function

import java.io.IOException
import java.lang.reflect.Type

import retrofit2.HttpException
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Wraps the adapter from RxJava2CallAdapterFactory.create() so that errors from Completable,
 * Single and Observable calls arrive as RetrofitException.
 */
class RxErrorHandlingCallAdapterFactory private constructor() : CallAdapter.Factory() {

    private val original: RxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *> {
        return RxCallAdapterWrapper(retrofit,
            original.get(returnType, annotations, retrofit) as CallAdapter<out Any, *>)
    }

    private class RxCallAdapterWrapper<R>(
        private val retrofit: Retrofit,
        private val wrapped: CallAdapter<R, *>) : CallAdapter<R, Any> {

        override fun responseType(): Type {
            return wrapped.responseType()
        }

        /**
         * Only Completable, Single and Observable results are rewrapped; any other type throws when
         * the call is adapted.
         */
        override fun adapt(call: Call<R>): Any {
            val r = wrapped.adapt(call)

            return when (r) {
                is Completable -> {
                    r.onErrorResumeNext { throwable -> Completable.error(asRetrofitException(throwable)) }
                }
                is Single<*> -> {
                    r.onErrorResumeNext(Function { throwable -> Single.error(asRetrofitException(throwable)) })
                }
                is Observable<*> -> {
                    r.onErrorResumeNext(Function { throwable -> Observable.error(asRetrofitException(throwable)) })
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
                val response = throwable.response()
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
        fun create(): CallAdapter.Factory {
            return RxErrorHandlingCallAdapterFactory()
        }
    }
}
