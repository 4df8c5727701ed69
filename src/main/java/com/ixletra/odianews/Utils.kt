/*
 * Stores the saved login and a single draft string in two private SharedPreferences files, "login"
 * and "draft". Each method opens its file by name, so callers need no setup or call order.
 */
package com.ixletra.odianews

import android.content.Context
import android.content.SharedPreferences

public class Utils {

    companion object {
        fun saveLogin(username: String, password: String, context: Context) {
            val prefs: SharedPreferences =
                context.getSharedPreferences("login", Context.MODE_PRIVATE)
            // Two separate edits, each committed asynchronously with apply().
            prefs.edit().putString("username", username).apply()
            prefs.edit().putString("password", password).apply()
        }

        fun deleteLogin(context: Context) {
            val prefs: SharedPreferences =
                context.getSharedPreferences("login", Context.MODE_PRIVATE)
            // Clears every key in the "login" file, not only the two written above.
            prefs.edit().clear().apply()
        }

        /**
         * Always returns a two-element array of username then password; a key that was never saved
         * gives null.
         */
        fun getLoginDetail(context: Context): Array<String?> {
            val prefs: SharedPreferences =
                context.getSharedPreferences("login", Context.MODE_PRIVATE)
            val username: String? = prefs.getString("username", null)
            val password: String? = prefs.getString("password", null)
            return arrayOf(username, password)
        }

        fun saveDraft(context: Context, draft: String) {
            val prefs: SharedPreferences =
                context.getSharedPreferences("draft", Context.MODE_PRIVATE)
            // Each save overwrites the previous draft, and getDraft returns null until one is
            // saved.
            prefs.edit().putString("draft", draft).apply()
        }

        fun getDraft(context: Context): String? {
            val prefs: SharedPreferences =
                context.getSharedPreferences("draft", Context.MODE_PRIVATE)
            return prefs.getString("draft", null)
        }
    }
}
