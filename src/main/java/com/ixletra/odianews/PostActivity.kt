/*
 * Lets a user compose a news post in three fields (title, summary, body) and submit it to the
 * server as one multipart request. The body is restored from a saved draft, and the title starts
 * as the current date and time. The Save menu item opens a dialog whose category and subcategory
 * spinners are filled from the server. Choices made there are written into the shared
 * postNewsItem. Picking an image leaves for the cropper, stores the cropped path on return and
 * rebuilds the dialog. The dialog's save button stores the draft and posts; success clears the
 * draft and resets the form.
 */
package com.ixletra.odianews

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.graphics.drawable.toBitmap

import com.google.android.material.textfield.TextInputEditText
import com.ixletra.odianews.keyboard.ChatBaseActivity
import com.ixletra.odianews.model.CSRF
import com.ixletra.odianews.model.CategoryModel
import com.ixletra.odianews.model.Post
import com.ixletra.odianews.model.SubCategoryModel
import com.ixletra.postodianews.R
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Date

import kotlinx.android.synthetic.main.activity_post.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Supplies the base activity's layout and active edit field, and listens for focus so the base
 * class learns which of the three fields the user is typing in.
 */
class PostActivity : ChatBaseActivity(), View.OnFocusChangeListener {
    companion object {
        /**
         * The user_id extra is read back in onCreate, where an empty value falls back to "5".
         */
        fun newIntent(context: Context, user_id: String): Intent {
            val i = Intent(context, PostActivity::class.java)
            i.putExtra("user_id", user_id)
            return i
        }
    }

    override fun onParentsClick(v: View?) {
        TODO("not implemented")
    }

    /**
     * Focus is checked body first, then summary, then title. When none of the three has focus the
     * body field is returned, so input with no focused field goes to the body.
     */
    override fun getCurrentEditView(): AppCompatEditText {
        if (ed_data.hasFocus()) {
            return ed_data
        } else if (ed_summary.hasFocus()) {
            return ed_summary
        } else if (ed_title.hasFocus()) {
            return ed_title
        } else {
            return ed_data!!
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_post
    }


    /**
     * Each request overwrites this field, so it only refers to the latest subscription started
     * from this screen.
     */
    var disposable: Disposable? = null
    /**
     * Default author id, used when the launching intent carries an empty one.
     */
    var user_id: String = "5"
    /**
     * Accumulates category, subcategory and image path across several openings of the dialog
     * before the submit; it is swapped for a fresh Post only after a successful submit.
     */
    var postNewsItem: Post = Post()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Request code 201 is matched in onRequestPermissionsResult; the try keeps onCreate
            // running if the request throws.
            val permissions = arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE)
            requestPermissions(permissions, 201)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        user_id = intent.getStringExtra("user_id")
        if (TextUtils.isEmpty(user_id)) {
            user_id = "5"
        }
        initView()
        // All three fields are registered in turn; after that, onFocusChange updates the current
        // field whenever one of them gains focus.
        setCurrentEditView(ed_data)
        setCurrentEditView(ed_title)
        setCurrentEditView(ed_summary)
        ed_title.onFocusChangeListener =this
        ed_summary.onFocusChangeListener =  this
        ed_data.onFocusChangeListener = this
    }

    /**
     * Called on create, on reset and after a successful submit. After a submit the draft was just
     * saved as an empty string before this runs.
     */
    fun initView() {
        var current_date: String = Helper.getDateTime(Date().time)
        ed_title.setText(current_date)
        ed_summary.setText(getString(R.string.default_summary))
        ed_data.setText(Utils.getDraft(applicationContext))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_post, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Save does not post directly; it opens the category dialog, and posting starts from that
        // dialog's save button.
        if (item.itemId == R.id.action_save) {
            categoryFetch()
        }
        if (item.itemId == R.id.action_reset) {
            // initView then writes the stored draft back into the body, so after a reset the body
            // shows the last saved draft rather than staying empty.
            ed_data.setText(null)
            initView()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Copies the three fields plus fixed flag values into postNewsItem, validates, makes sure an
     * image file exists, then sends every field as its own form part. The result is handled on the
     * main thread.
     */
    private fun postFinalNews() {
        postNewsItem.content = ed_data.text.toString()
        postNewsItem.date_published = Helper.getDateTimeByFormat(Date().time, "yyyy-MM-dd HH:mm:ss")
        postNewsItem.is_picked = "0"
        postNewsItem.is_slider = "0"
        postNewsItem.keywords = ""
        postNewsItem.lang_id = "1"
        postNewsItem.need_auth = "0"
        postNewsItem.post_type = "post"
        postNewsItem.status = "0"
        postNewsItem.summary = ed_summary.text.toString()
        postNewsItem.title = ed_title.text.toString()
        // The slug is the raw title text, unchanged.
        postNewsItem.title_slug = ed_title.text.toString()
        postNewsItem.user_id = user_id
        postNewsItem.visibility = "1"
        postNewsItem.created_at = Helper.getDateTimeByFormat(Date().time, "yyyy-MM-dd HH:mm:ss")
        postNewsItem.image_small = "uploads/images/image_100x75_5de203553ae8a.jpg"
        postNewsItem.image_mid = "uploads/images/image_750x415_5de2035504eab.jpg"
        postNewsItem.image_big = "uploads/images/image_750x_5de20354bf567.jpg"
        postNewsItem.image_slider = "uploads/images/image_650x433_5de2035555e48.jpg"

        val apiService = ApiClient.getClient(applicationContext)!!.create(ApiService::class.java)
        // Only the body is checked. Title and summary may be empty, and the fields above were
        // already copied into postNewsItem before this check.
        if (TextUtils.isEmpty(ed_data.text)) {
            Toast.makeText(applicationContext, "Fill all field", Toast.LENGTH_LONG).show()
        } else {

            progressBar.visibility = View.VISIBLE
            if (postNewsItem.optional_url == null) {
                // No picture chosen: upload the bundled sample image instead
                val bitmap = resources.getDrawable(R.drawable.sample).toBitmap()
                // Writes into the app's external files directory, or to "/default.jpg" when that
                // directory is unavailable. The same file is overwritten each time, as a JPEG at
                // quality 70.
                val path = (applicationContext.getExternalFilesDir(null)?.path ?: "") + "/default.jpg"
                val f = File(path)
                if (!f.exists()) f.createNewFile()
                val bos = BufferedOutputStream(FileOutputStream(f))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos)
                bos.close()
                // The generated path stays in postNewsItem, so a failed submit reuses it on retry.
                postNewsItem.optional_url = f.path
            }

            val imageFile = File(postNewsItem.optional_url)
            val imageBody = RequestBody.create(MediaType.parse("image/*"), imageFile)
            // The file is sent under the form name "files" with its own file name.
            val imagePart = MultipartBody.Part.createFormData("files", imageFile.name, imageBody)
            // Prefixing with "" turns a null field into the text "null". For example, if no
            // category was ever selected, category_id is null and the server receives "null".
            val requestTitle = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.title)
            val requestSummary = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.summary)
            val requestContent = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.content)
            val requestCategory = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.category_id)
            val requestSubCategory = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.subcategory_id)
            // This part carries a fixed path string rather than a value taken from postNewsItem.
            val requestUploadImage = RequestBody.create(MediaType.parse("multipart/form-data"), "uploads/images/image_650x433_5de2035555e48.jpg")
            val requestPostType = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.post_type)
            val requestLangId = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.lang_id)
            val requestTitleSlug = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.title_slug)
            val requestKeyword = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.keywords)
            val requestAuth = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.need_auth)
            val requestSlider = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.is_slider)
            val requestPicked = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.is_picked)
            val requestVisibility = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.visibility)
            val requestUserId = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.user_id)
            val requestStatus = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.status)
            val requestDatePublished = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.date_published)
            val requestCreated = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.created_at)
            val requestImgSmall = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.image_small)
            val requestImgMid = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.image_mid)
            val requestImgBig = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.image_big)
            val requestImgSlider = RequestBody.create(MediaType.parse("multipart/form-data"), "" + postNewsItem.image_slider)

            // Arguments are positional, so this order is what pairs each body with its parameter
            // of ApiService.postNews.
            disposable = apiService.postNews(requestTitle, requestSummary, requestContent, requestCategory, requestSubCategory, requestUploadImage, requestPostType, requestLangId, requestTitleSlug, requestKeyword,
                requestAuth, requestSlider, requestPicked, requestVisibility, requestUserId, requestStatus, requestDatePublished, requestCreated, requestImgSmall, requestImgMid,
                requestImgBig, requestImgSlider, imagePart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    progressBar.visibility = View.GONE
                    // The response is only logged, at error level, and otherwise ignored.
                    Log.e("data", "" + result)
                    // On success the draft is cleared. A fresh Post drops the chosen category,
                    // subcategory and image, and initView refills the fields.
                    Utils.saveDraft(applicationContext, "")
                    postNewsItem = Post()
                    initView()
                    showError("News Submitted !")
                },
                    { error ->
                        progressBar.visibility = View.GONE
                        // On failure postNewsItem and the saved draft are kept, so a retry reuses
                        // the earlier selections.
                        showError("" + error.message + " Try Again")
                    }
                )
        }

    }

    /**
     * Also used for the success message, not only for errors.
     */
    fun showError(msg: String) {
        Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * Builds and shows the dialog first, then loads categories, so the spinners stay empty until
     * the response arrives. Each call creates a new dialog and refetches the list.
     */
    fun categoryFetch() {
        var categoryList: List<CategoryModel>? = null
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_category)

        val categorySpinner = dialog.findViewById<AppCompatSpinner>(R.id.sp_category)
        val subCategorySpinner = dialog.findViewById<AppCompatSpinner>(R.id.sp_sub_category)
        val postImage = dialog.findViewById<ImageView>(R.id.img_post)
        val btnSave = dialog.findViewById<Button>(R.id.btn_save)
        val btnCancel = dialog.findViewById<Button>(R.id.btn_cancel)
        val txtImageAdd = dialog.findViewById<TextView>(R.id.txt_image_add)

        btnSave.setOnClickListener {
            dialog.dismiss()
            // The body is saved as a draft before posting, so the text survives a failed request
            // or leaving the screen.
            Utils.saveDraft(this@PostActivity, ed_data.text.toString())
            postFinalNews()
        }

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        // Opens the cropper with guidelines and a 16:9 frame. The result arrives in
        // onActivityResult, which calls categoryFetch again to rebuild the dialog.
        txtImageAdd.setOnClickListener { view ->
            CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(16, 9)
                .start(this@PostActivity)
            dialog.dismiss()
        }
        try {
            // The preview shows only when an image path is set; any exception while loading it
            // hides the preview.
            if (postNewsItem.optional_url.isNullOrBlank()) {
                postImage.visibility = View.GONE
            } else {
                postImage.setImageURI(Uri.parse(postNewsItem.optional_url))
                postImage.visibility = View.VISIBLE
            }

        } catch (e: Exception) {
            postImage.visibility = View.GONE
            e.printStackTrace()
        }




        val window = dialog.window
        if (window != null) {
            // Stretches the dialog to full width while its height follows its content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
        // Shows the activity's progress bar behind the dialog; it is hidden in both the success
        // and error callbacks.
        progressBar.visibility = View.VISIBLE

        val apiService = ApiClient.getClient(applicationContext)!!.create(ApiService::class.java)
        disposable = apiService.getAllCategory()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ categories ->
                categoryList = categories
                // A new TextView is built on every call instead of reusing the given view. The
                // closed spinner shows a down-arrow on the right at 16sp; dropdown rows use 18sp
                // with no arrow.
                val adapterCategory = object :
                    ArrayAdapter<CategoryModel>(
                        this,
                        android.R.layout.simple_dropdown_item_1line,
                        android.R.id.text1,
                        categories
                    ) {
                    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
                        val text = TextView(applicationContext)
                        text.gravity = Gravity.CENTER
                        text.setPadding(16, 16, 16, 16)
                        text.setTextSize(16f)
                        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0)
                        text.text = categories.get(position).name
                        text.setTextColor(Color.BLACK)
                        return text
                    }

                    override fun getDropDownView(
                        position: Int,
                        convertView: View?,
                        parent: ViewGroup
                    ): View {
                        val text = TextView(applicationContext)
                        text.setPadding(16, 16, 16, 16)
                        text.setTextSize(18f)
                        text.gravity = Gravity.CENTER
                        text.text = categories[position].name
                        text.setTextColor(Color.BLACK)
                        return text
                    }
                }
                // With a non-empty list the spinner selects position 0 and reports it to its
                // listener once laid out. In that case the first category's subcategories load
                // without any user action.
                categorySpinner.setAdapter(adapterCategory)
                progressBar.visibility = View.GONE
                categorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>) {

                    }

                    // Stores the chosen category id as is, then loads that category's
                    // subcategories into the dialog's second spinner.
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        // categoryList is assigned before this listener is attached, so the
                        // non-null assertion holds here.
                        postNewsItem.category_id = categoryList!!.get(position).id
                        subCategoryFetch(categoryList!!.get(position).id, subCategorySpinner)
                    }
                }

            },
                { error ->
                    progressBar.visibility = View.GONE
                    showError("" + error.message)
                }
            )

    }

    /**
     * Fills the given spinner with the children of parentId, replacing any previous adapter. Until
     * a new selection event fires, subcategory_id keeps the value from the earlier category.
     */
    fun subCategoryFetch(parentId: String, subCategory: AppCompatSpinner) {
        var subCategoryList: List<SubCategoryModel>? = null
        val apiService = ApiClient.getClient(applicationContext)!!.create(ApiService::class.java)
        disposable = apiService.getSubCategory(parentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ subCategories ->
                subCategoryList = subCategories
                val adapterSubCategory = object :
                    ArrayAdapter<SubCategoryModel>(
                        this,
                        android.R.layout.simple_dropdown_item_1line,
                        android.R.id.text1,
                        subCategories
                    ) {
                    // Same view building as the category adapter: fresh views, an arrow on the
                    // closed view and larger dropdown text.
                    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
                        val text = TextView(applicationContext)

                        text.gravity = Gravity.CENTER
                        text.setPadding(16, 16, 16, 16)
                        text.setTextSize(16f)
                        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0)
                        text.text = subCategories.get(position).name
                        text.setTextColor(Color.BLACK)
                        return text
                    }

                    override fun getDropDownView(
                        position: Int,
                        convertView: View?,
                        parent: ViewGroup
                    ): View {
                        val text = TextView(applicationContext)
                        text.setPadding(16, 16, 16, 16)
                        text.setTextSize(18f)
                        text.gravity = Gravity.CENTER

                        text.text = subCategories.get(position).name
                        text.setTextColor(Color.BLACK)
                        return text
                    }
                }
                subCategory.adapter = adapterSubCategory
                progressBar.visibility = View.GONE
                subCategory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }

                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        // Concatenation with "" turns the id into a String.
                        postNewsItem.subcategory_id = "" + subCategoryList!!.get(position).id
                    }
                }
            },
                { error ->
                    progressBar.visibility = View.GONE
                    showError("" + error.message)
                }
            )

    }

    /**
     * Each choice decides what happens to the draft. "Save And Close" stores the body, "Exit
     * without Save" stores an empty draft, and "Cancel" only closes the dialog.
     */
    fun exitByBackKey() {
        AlertDialog.Builder(this)
            .setMessage("Do you want to exit?")
            .setNeutralButton("Save And Close") { dialog, which ->
                Utils.saveDraft(applicationContext, ed_data.text.toString())
                finish()
            }
            .setPositiveButton("Exit without Save") { dialog, which ->
                Utils.saveDraft(applicationContext, "")
                finish()
            }
            .setNegativeButton("Cancel") { dialog, which ->

            }
            .show()
    }

    /**
     * The super method is never called, so leaving the screen always goes through the confirmation
     * dialog.
     */
    override fun onBackPressed() {
        exitByBackKey()
    }

    /**
     * Stores the fetched token through Helper.setCsrf only when csrf_name is present; otherwise,
     * and on network error, it only shows a toast. The subscription is not kept in disposable.
     */
    fun getCrsfToken() {
        val apiService = ApiClient.getClient(applicationContext)!!.create(ApiService::class.java)
        apiService.get_csrf_token()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: CSRF ->
                if (result != null && result.csrf_name != null) {
                    Helper.setCsrf(result)
                } else {
                    Toast.makeText(
                        applicationContext,
                        "Try Again, Invalid Token",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }, { error ->

                Toast.makeText(
                    applicationContext,
                    "Something Wrong, Try Again",
                    Toast.LENGTH_LONG
                ).show()

            })
    }

    /**
     * Only the cropper's request code is handled. Success stores the cropped file path and reopens
     * the dialog, an error shows its message, and a cancel does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                //Get the uri
                val uri = result.uri
                postNewsItem.optional_url = uri.path
                categoryFetch()
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                //If there is any error
                val error = result.error
                Toast.makeText(applicationContext, "" + error.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Only the first result is checked, matching the single permission requested in onCreate. A
     * denial only shows a toast, and the screen keeps running.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        if (requestCode == 201) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permissions Granted", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Acts only when a field gains focus, making that field current in the base class; losing
     * focus is ignored.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if(v!=null &&  v.id == R.id.ed_data && hasFocus){
            setCurrentEditView(ed_data)
        }
        if (v!= null && v.id == R.id.ed_title && hasFocus){
            setCurrentEditView(ed_title)
        }
        if(v!= null && v.id == R.id.ed_summary && hasFocus){
            setCurrentEditView(ed_summary)
        }
    }
}
