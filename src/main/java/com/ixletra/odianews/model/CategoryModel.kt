/*
 * Immutable category record in which every field, including order, ids and show_on_menu, is a
 * non-null String.
 */
package com.ixletra.odianews.model

data class CategoryModel(
    val category_order: String,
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
