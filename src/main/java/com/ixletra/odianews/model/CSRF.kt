/*
 * Immutable value pair of a name string and a token string, compared by content.
 */
package com.ixletra.odianews.model

data class CSRF(val csrf_name: String, val csrf_token: String)
