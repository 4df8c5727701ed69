/*
 * Mutable Gson model of a post, with each property a nullable String bound to a JSON key through
 * @SerializedName. A key absent from the input leaves its property null, and numeric or flag
 * values such as is_slider stay as text for callers to parse.
 */
package com.ixletra.odianews.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Post {
    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("post_type")
    @Expose
    var post_type: String? = null

    @SerializedName("category_id")
    @Expose
    var category_id: String? = null

    @SerializedName("subcategory_id")
    @Expose
    var subcategory_id: String? = null

    @SerializedName("lang_id")
    @Expose
    var lang_id: String? = null

    @SerializedName("user_id")
    @Expose
    var user_id: String? = null

    @SerializedName("is_slider")
    @Expose
    var is_slider: String? = null

    @SerializedName("is_picked")
    @Expose
    var is_picked: String? = null

    @SerializedName("need_auth")
    @Expose
    var need_auth: String? = null

    @SerializedName("optional_url")
    @Expose
    var optional_url: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("title_slug")
    @Expose
    var title_slug: String? = null

    @SerializedName("summary")
    @Expose
    var summary: String? = null

    @SerializedName("content")
    @Expose
    var content: String? = null

    @SerializedName("keywords")
    @Expose
    var keywords: String? = null

    /**
     * The four image variants come from separate keys, so any of them may be null independently.
     */
    @SerializedName("image_big")
    @Expose
    var image_big: String? = null

    @SerializedName("image_small")
    @Expose
    var image_small: String? = null

    @SerializedName("image_mid")
    @Expose
    var image_mid: String? = null

    @SerializedName("image_slider")
    @Expose
    var image_slider: String? = null

    @SerializedName("visibility")
    @Expose
    var visibility: String? = null

    /**
     * Dates stay raw strings because this class does no date parsing.
     */
    @SerializedName("date_published")
    @Expose
    var date_published: String? = null

    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
}
