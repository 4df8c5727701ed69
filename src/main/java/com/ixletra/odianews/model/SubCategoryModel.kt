/*
 * Same fields as CategoryModel except category_order, which is typed Any and so accepts any
 * non-null value.
 */
package com.ixletra.odianews.model

data class SubCategoryModel(
    val category_order: Any,
    val created_at: String,
    val description: String,
    val id: String,
    val keywords: String,
    val lang_id: String,
    val name: String,
    val parent_id: String,
    val show_on_menu: String,
    val slug: String
)
