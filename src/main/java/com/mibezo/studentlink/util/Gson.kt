package com.mibezo.studentlink.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The one Gson of the app. Only @Expose fields are mapped, so derived fields such as Location.plans
 * and the BaseObservable internals stay out of the JSON, and JSON nulls read as "" for Strings.
 */
val gson: Gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .registerTypeAdapter(String::class.java, StringAdapter())
        .create()

@JvmName("gson")
fun getGson(): Gson = gson
