package com.mibezo.studentlink.util

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class StringAdapter : TypeAdapter<String>() {
    // Null strings are written as empty strings
    override fun write(writer: JsonWriter?, value: String?) {
        if (value == null) writer?.value("") else writer?.value(value)
    }

    // JSON nulls are read as empty strings
    override fun read(reader: JsonReader?): String {
        if (reader?.peek() == JsonToken.NULL) {
            // The null token has to be consumed here, or the reader stays on it and the next read
            // fails.
            reader?.nextNull()
            return ""
        }
        return reader?.nextString() ?: ""
    }
}
