/*
 * Immutable reply of result, user_id and user_role strings, mapped by @SerializedName keys.
 */
package com.ixletra.odianews.model

import com.google.gson.annotations.SerializedName

data class ResponseModel(
    @SerializedName("result") val result: String,
    @SerializedName("user_id") val user_id : String,
    @SerializedName("user_role")val user_role : String
)
