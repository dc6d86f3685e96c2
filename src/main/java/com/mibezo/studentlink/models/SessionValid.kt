/*
 * Reads the logged_in flag from a session check reply. loggedIn stays 0 unless the server sends a
 * value, and the nested deserializer parses the body with the shared gson instance.
 */
package com.mibezo.studentlink.models

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.mibezo.studentlink.util.gson

class SessionValid(
        @Expose @SerializedName("logged_in")
        var loggedIn: Int = 0) {

    object Deserializer : ResponseDeserializable<SessionValid> {
        override fun deserialize(content: String) = gson.fromJson<SessionValid>(content)
    }
}
