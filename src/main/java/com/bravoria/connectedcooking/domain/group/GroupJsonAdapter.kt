package com.bravoria.connectedcooking.domain.group

import com.squareup.moshi.h_2
import com.squareup.moshi.k_2
import com.squareup.moshi.q
import com.squareup.moshi.t
import com.squareup.moshi.y.c

class GroupJsonAdapter(moshi: t) : h_2<Group>() {
    /**
     * The when branches follow this order: 0 reads id, 1 reads name.
     */
    private val options: k_2.a = k_2.a.a("id", "name")

    @Suppress("PrivatePropertyName")
    private val intAdapter: h_2<Int> = moshi.f(Int::class.java, emptySet(), "id")

    @Suppress("PrivatePropertyName")
    private val stringAdapter: h_2<String> = moshi.f(String::class.java, emptySet(), "name")

    /**
     * Capacity 27 is exactly the length of "GeneratedJsonAdapter(Group)".
     */
    override fun toString(): String {
        return StringBuilder(27)
                .append("GeneratedJsonAdapter(").append("Group")
                .append(')')
                .toString()
    }

    override fun fromJson(reader: k_2): Group {
        var id: Int? = null
        var name: String? = null
        reader.b()
        while (reader.g()) {
            when (reader.F(options)) {
                -1 -> {
                    reader.L()
                    reader.M()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit JSON null throws here, before the missing-field check runs.
                    if (id == null) {
                        throw c.v("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw c.v("name", "name", reader)
                    }
                }
            }
        }
        reader.d()
        // A field that never appeared throws here; with duplicate keys the last value read wins.
        return Group(
                id = id ?: throw c.m("id", "id", reader),
                name = name ?: throw c.m("name", "name", reader)
        )
    }

    override fun toJson(writer: q, value: Group?) {
        // Null values are rejected; nullable writes need the wrapper named in the message.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.l("id")
        intAdapter.toJson(writer, value.id)
        writer.l("name")
        stringAdapter.toJson(writer, value.name)
        writer.e()
    }
}
