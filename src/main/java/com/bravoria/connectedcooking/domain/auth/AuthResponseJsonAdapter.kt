/*
 * Converts AuthResponse to and from a JSON object with snake_case keys. fromJson matches each name
 * against a fixed option list and decodes the value with a shared String or Long adapter. It skips
 * unknown keys and throws at once on an explicit null. After the object closes, any of the five
 * fields still unset throws a missing-property error. toJson rejects a null value and always
 * writes all five keys in the same order.
 */
package com.bravoria.connectedcooking.domain.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

class AuthResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AuthResponse>() {
  /**
   * Option indices 0 to 4 follow this key order and must stay in step with the branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("access_token", "refresh_token", "token_type", "expires_in", "scope")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "accessToken")
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "expiresIn")
  public override fun toString(): String {
      val sb = StringBuilder(34)
      sb.append("GeneratedJsonAdapter(").append("AuthResponse").append(')')
      return sb.toString()
  }

  public override fun fromJson(reader: JsonReader): AuthResponse {
    var accessToken: String? = null
    var refreshToken: String? = null
    var tokenType: String? = null
    var expiresIn: Long? = null
    var scope: String? = null

    reader.beginObject()
    // If a key appears twice, the later value wins, because each branch simply reassigns its
    // variable.
    while (reader.hasNext()) {
      // selectName returns the index of a matching option, or -1 for anything else; "scope" gives
      // 4, while "id_token" gives -1 and is skipped along with its value.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A key that is present but set to JSON null fails here, before the rest of the object is
        // read.
        0 -> accessToken = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("accessToken", "access_token", reader)
        1 -> refreshToken = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("refreshToken", "refresh_token", reader)
        2 -> tokenType = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("tokenType", "token_type", reader)
        3 -> expiresIn = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("expiresIn", "expires_in", reader)
        4 -> scope = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("scope", "scope", reader)
      }
    }
    reader.endObject()
    // Required fields are checked in argument order, so a body missing both expires_in and scope
    // reports expiresIn.
    return AuthResponse(
        accessToken = accessToken ?: throw Util.missingProperty("accessToken", "access_token", reader),
        refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token", reader),
        tokenType = tokenType ?: throw Util.missingProperty("tokenType", "token_type", reader),
        expiresIn = expiresIn ?: throw Util.missingProperty("expiresIn", "expires_in", reader),
        scope = scope ?: throw Util.missingProperty("scope", "scope", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: AuthResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("access_token")
    stringAdapter.toJson(writer, value.accessToken)
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value.refreshToken)
    writer.name("token_type")
    stringAdapter.toJson(writer, value.tokenType)
    writer.name("expires_in")
    longAdapter.toJson(writer, value.expiresIn)
    writer.name("scope")
    stringAdapter.toJson(writer, value.scope)
    writer.endObject()
  }
}
