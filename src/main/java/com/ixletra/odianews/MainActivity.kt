/*
 * Runs the login screen. On creation it prefills saved credentials. When the button is pressed it
 * first saves or deletes the credentials according to the checkbox, then calls login(). login()
 * checks that both fields are filled, posts them on an IO thread and handles the reply on the main
 * thread. A successful author login opens PostActivity with the user id. getCrsfToken fetches a
 * token, stores it in Helper and then calls login().
 */
package com.ixletra.odianews

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ixletra.odianews.model.CSRF
import com.ixletra.odianews.model.ResponseModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val login: Array<String?> = Utils.getLoginDetail(this)
        if (login != null) {
            // Index 0 is the username and index 1 the password. Either can be null when nothing
            // was saved, which leaves that field empty.
            val username = login[0]
            val password = login[1]
            ed_email.setText(username)
            ed_password.setText(password)
        }

        btn_login.setOnClickListener {
            // Credentials are stored or removed before validation, so empty fields can also be
            // saved when the box is checked.
            if (chk_save.isChecked) {
                val username = ed_email.text.toString()
                val password = ed_password.text.toString()
                Utils.saveLogin(username, password, this)
            } else {
                Utils.deleteLogin(this)
            }
            login()
        }
    }

    fun login() {

        // Each empty field gets its own error, so both can be flagged at once, and no request is
        // sent.
        if (TextUtils.isEmpty(ed_email.text) || TextUtils.isEmpty(ed_password.text)) {
            if (TextUtils.isEmpty(ed_email.text)) {
                ed_email.error = "Enter Username"
            }
            if (TextUtils.isEmpty(ed_password.text)) {
                ed_password.error = "Enter Password"
            }
        } else {
            val retrofit = ApiClient.getClient(applicationContext)!!
            val apiService = retrofit.create(ApiService::class.java)
            // Shown before the request; both the success and error handlers hide it again.
            progressBar.visibility = View.VISIBLE
            // The work is subscribed on the IO scheduler and observed on the main thread, so the
            // handlers below can touch views.
            apiService.login(ed_email.text.toString(), ed_password.text.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { response: ResponseModel? ->
                        progressBar.visibility = View.GONE
                        if (response != null && response.result == "success") {

                            // Lowercasing lets "Author" or "AUTHOR" match "author".
                            val user_role: String = response.user_role.lowercase(Locale.getDefault())
                            if (user_role == "author") {
                                val intent =
                                    PostActivity.newIntent(
                                        applicationContext,
                                        response.user_id.toString() + ""
                                    )
                                startActivity(intent)
                            } else {
                                Toast.makeText(
                                    applicationContext, "Access is denied. User is unauthorized",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            // Runs after any successful login, so a non-author sees the denial
                            // toast and the screen still closes.
                            finish()


                        } else {
                            Toast.makeText(
                                applicationContext, "Incorrect Login Details !!",
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }
                    },
                    Consumer { throwable: Throwable? ->
                        try {
                            // Concatenating with "" turns a null message into the text "null"
                            // rather than failing.
                            Toast.makeText(
                                applicationContext,
                                "" + throwable?.message,
                                Toast.LENGTH_LONG
                            )
                                .show()
                            progressBar.visibility = View.GONE
                        } catch (ex: java.lang.Exception) {
                            // Any exception while showing the toast is printed to the stack trace,
                            // and in that case the progress bar stays visible.
                            ex.printStackTrace()
                        }
                    }
                )
        }
    }


    // A response is accepted only when it is non-null and csrf_name is non-null; then the token is
    // stored and login() runs. Any other response, or an error, shows a retry toast.
    fun getCrsfToken() {
        val retrofit = ApiClient.getClient(applicationContext)!!
        val apiService: ApiService = retrofit.create(ApiService::class.java)
        apiService.get_csrf_token()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response: CSRF? ->
                if (response != null && response.csrf_name != null) {
                    Helper.setCsrf(response)
                    login()
                } else {
                    Toast.makeText(
                        applicationContext, "Try Again, Invalid Token",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            },
                Consumer { throwable ->
                    Toast.makeText(
                        applicationContext,
                        "Something Wrong, Try Again",
                        Toast.LENGTH_LONG
                    ).show()
                })
    }
}
