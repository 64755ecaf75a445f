package com.bravoria.connectedcooking.domain.session

import io.sentry.Breadcrumb
import io.sentry.IScope
import io.sentry.Sentry
import io.sentry.SentryLevel
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Sentry Api Call logging interceptor
 *
 * Uses bread crumbing to send api calls event to sentry.
 * Breadcrumbs are a trail of events that happened prior to an issue
 * @constructor Create empty Sentry interceptor
 */
class SentryInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The request breadcrumb is recorded before proceeding, so it stays in the trail even if
        // proceed throws and no response breadcrumb follows.
        Sentry.configureScope { scope: IScope ->
            run {
                val breadcrumb = Breadcrumb()
                breadcrumb.category = "API"
                breadcrumb.message = "HTTP Request"
                breadcrumb.level = SentryLevel.INFO
                breadcrumb.setData("url", request.url.toString())
                breadcrumb.setData("method", request.method)
                scope.addBreadcrumb(breadcrumb)
            }
        }

        val response = chain.proceed(request)

        Sentry.configureScope { scope: IScope ->
            run {
                val breadcrumb = Breadcrumb()
                breadcrumb.category = "API"
                breadcrumb.message = "HTTP Response"
                breadcrumb.level = SentryLevel.INFO
                // Reads response.request, which after redirects can differ from the request sent
                // above.
                breadcrumb.setData("url", response.request.url.toString())
                breadcrumb.setData("method", response.request.method)
                breadcrumb.setData("code", response.code)
                scope.addBreadcrumb(breadcrumb)
            }
        }

        return response
    }
}
