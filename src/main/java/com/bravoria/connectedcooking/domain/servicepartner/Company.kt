package com.bravoria.connectedcooking.domain.servicepartner

import com.squareup.moshi.JsonClass

/**
 * Moshi uses the generated CompanyJsonAdapter; both fields are required in JSON.
 */
@JsonClass(generateAdapter = true)
data class Company (val id: Int,
                    val name: String)
