/*
 * Collects a feedback report for one applet and submits it through NetDiskManager. The report
 * holds text, an optional contact, up to four uploaded images and an optional zipped log. onCreate
 * reads the intent extras, binds the views, then setupListeners shapes the form by the type extra
 * ("proSuggestion", "complaint" or "dysfunction") and wires validation. Chosen images go from
 * invokeChooseImage through ImageHandler and onActivityResult into fileChooseCallback, are
 * uploaded one by one in uploadImages, and are inserted into items ahead of addButtonItem. On
 * submit the input is checked by type and the submitting flag blocks repeats; the log may be
 * uploaded first, then a FeedbackReq is sent and success closes every feedback activity.
 */
package com.syvonix.lib.applet.modules.feedback

import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.BaseApi2
import com.syvonix.lib.applet.appletdir.AppletStoreDirProvider
import com.syvonix.lib.applet.recyclerview.multitype.MultiTypeAdapter
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.getAppId
import com.syvonix.lib.applet.main.startFeedBackCombineHintActivity
import com.syvonix.lib.applet.main.startFeedBackSubmitSuccessActivity
import com.syvonix.lib.applet.main.startMediaViewerActivity
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.androidSystemVersion
import com.syvonix.lib.applet.modules.feedback.image.ChooseImageCallback
import com.syvonix.lib.applet.modules.feedback.image.ImageChooseFile
import com.syvonix.lib.applet.modules.feedback.image.ImageHandler
import com.syvonix.lib.applet.modules.imageloader.loadImage
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerData
import com.syvonix.lib.applet.netdisk.NetDiskManager
import com.syvonix.lib.applet.page.view.NavigationBar
import com.syvonix.lib.applet.rest.model.FeedbackReq
import com.syvonix.lib.applet.utils.AppVersionUtils
import com.syvonix.lib.applet.utils.AsyncTasks
import com.syvonix.lib.applet.widget.LoadingDialog

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class FeedBackSubmitActivity : BaseFeedbackActivity() {

    companion object {
        /**
         * Used only as the denominator of the counter labels: 12 typed characters show "12/240".
         * Nothing in this class cuts text at these values.
         */
        private const val MAX_CONTENT = 240
        private const val MAX_CONTACT = 30

        private const val TAG = "FeedBackSubmitActivity"
    }

    private lateinit var navigationBar: NavigationBar
    private lateinit var rvQuestionImgs: RecyclerView
    private lateinit var tvTypeTitle: TextView
    private lateinit var llAppInfo: View
    private lateinit var llAllowPlatform: View
    private lateinit var ivAppIcon: ImageView
    private lateinit var tvAppName: TextView
    private lateinit var tvSubtypeTitle: TextView
    private lateinit var etContent: EditText
    private lateinit var tvContentCount: TextView
    private lateinit var tvImgCount: TextView
    private lateinit var etContact: EditText
    private lateinit var tvContactCount: TextView
    private lateinit var cbAllow: CheckBox
    private lateinit var tvCombineHint: TextView
    private lateinit var tvComDesc: TextView
    private lateinit var btnSubmit: TextView
    private lateinit var tvImgTitle: TextView
    private lateinit var cbLog: CheckBox

    private var uploader: ImageHandler? = null
    private val adapter = MultiTypeAdapter()
    /**
     * type and appId are set in readIntentExtras, which must run before anything touches the lazy
     * finContext, since that lookup reads appId.
     */
    private lateinit var type: String
    private lateinit var appId: String
    private var subType: FeedbackType? = null
    private var subTypeKey = ""
    /**
     * Placeholder tile that opens the image chooser. Tiles whose isImg is false are treated as
     * this button by the click handler. Uploaded images are inserted before it, and it is dropped
     * once maxImages images are present.
     */
    private val addButtonItem = FeedbackQuestionImg()
    private val items = mutableListOf(addButtonItem)
    /**
     * Blocks a second submission while one is running. It is reset only when submitFeedback fails;
     * on success the activity is finished.
     */
    private var submitting = false
    private var loadingDialog: LoadingDialog? = null
    private val maxImages = 4

    /**
     * Falls back to the global FinAppEnv context when none is registered for appId. If neither
     * exists, the !! throws on first access, which happens in readIntentExtras.
     */
    private val finContext by lazy {
        FinAppEnv.getFinContext(appId)
                ?: FinAppEnv.finContext!!
    }

    private val appConfig by lazy {
        finContext.appConfig!!
    }

    private val storeDirProvider: AppletStoreDirProvider by lazy {
        AppletStoreDirProvider.createByAppConfig(this, appConfig)
    }

    /**
     * Toasts once per pick: the count-limit toast when overMax is set, otherwise the size toast if
     * any file is flagged isOver. Flagged files are always dropped. For example, three files with
     * one flagged and overMax false give one toast and an upload of two files starting at index 0.
     */
    private val fileChooseCallback = object : ChooseImageCallback(this, 4) {
        override fun onImagesChosen(files: List<ImageChooseFile>, overMax: Boolean) {
            if (overMax) {
                showToast(getString(R.string.fin_applet_fdbk_report_img_choose_limit))
            }
            if (!overMax && files.any { it.isOver }) {
                showToast(getString(R.string.fin_applet_fdbk_report_four_most_one_10mb))
            }
            val list = files.filter { !it.isOver }.map { it.file }
            if (list.isEmpty()) {
                return
            }
            showLoadingDialog(R.string.fin_applet_fdbk_report_img_uploading)
            uploadImages(list, 0)
        }

        // A failed pick leaves the form and items unchanged.
        override fun notifyFail(result: JSONObject?) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fin_applet_activity_feedback_submit)
        // Must come first, because setupListeners reads type and finContext and the views need the
        // ImageHandler in place.
        readIntentExtras()
        initView()
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a log zip still in progress and closes any loading dialog so it does not outlive
        // the activity window.
        uploadTask?.cancel(true)
        uploadTask = null
        dismissLoading()
    }

    private fun readIntentExtras() {
        type = intent.getStringExtra("QUESTION_TYPE") ?: ""
        appId = intent.getAppId() ?: ""
        subTypeKey = intent.getStringExtra("QUESTION_SUB_TYPE_KEY") ?: ""
        // Every type except "proSuggestion" needs subTypeKey to match a FeedbackType constant name
        // exactly; any other value makes valueOf throw and onCreate fails.
        if(type != "proSuggestion") {
            subType = FeedbackType.valueOf(subTypeKey)
        }

        uploader = ImageHandler(this, finContext, appConfig)
    }

    private fun initView() {
        navigationBar = findViewById(R.id.navigationBar)
        rvQuestionImgs = findViewById(R.id.rv_question_imgs)
        tvTypeTitle = findViewById(R.id.tv_type_title)
        llAppInfo = findViewById(R.id.ll_app_info)
        llAllowPlatform = findViewById(R.id.ll_allow_platform)
        ivAppIcon = findViewById(R.id.iv_app_icon)
        tvAppName = findViewById(R.id.tv_app_name)
        tvSubtypeTitle = findViewById(R.id.tv_subtype_title)
        etContent = findViewById(R.id.et_content)
        tvContentCount = findViewById(R.id.tv_content_count)
        tvImgCount = findViewById(R.id.tv_img_count)
        etContact = findViewById(R.id.et_contact)
        tvContactCount = findViewById(R.id.tv_contact_count)
        cbAllow = findViewById(R.id.cb_allow)
        tvCombineHint = findViewById(R.id.tv_combine_hint)
        btnSubmit = findViewById(R.id.btnSubmit)
        tvImgTitle = findViewById(R.id.tv_img_title)
        tvComDesc = findViewById(R.id.tv_com_desc)
        cbLog = findViewById(R.id.cb_log)
    }

    private fun setupListeners() {

        var navigationBarTitle = R.string.fin_applet_fdbk_abnormal_function

        // Decided once at creation; see hasLogFiles for the conditions.
        cbLog.visibility = if (hasLogFiles()) View.VISIBLE else View.GONE

        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                tvContentCount.text = "$length/$MAX_CONTENT"
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

        })

        etContact.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Removes only the first character outside 0x00-0xff on each pass. setText fires this
            // watcher again, so the nested calls repeat until none remain. For example, "ab中c"
            // finds index 2, becomes "abc" and puts the cursor at 2.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.length > 0) {
                    // 匹配 \x00-\xff 以外的字符（如汉字）
                    val regExp = "[^\\x00-\\xff]"
                    val pattern = regExp.toRegex();
                    val matchResult = pattern.find(s);
                    if (matchResult != null) {
                        // 该字符的位置
                        val index = matchResult.range.first
                        var substring = s.toString()
                        val before = substring.substring(0, index)
                        val after = substring.substring(index + 1, substring.length)
                        substring = before + after
                        etContact.setText(substring)
                        etContact.setSelection(index)

                        showToast(getString(R.string.fin_applet_fdbk_report_contact_rule_limit))
                    }
                }

                // Reads the field rather than s, so the count reflects the text after any removal
                // above.
                tvContactCount.text = "${etContact.text.length}/$MAX_CONTACT"
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // Disables the hint for 500 ms so a double tap cannot start the hint screen twice.
        tvCombineHint.setOnClickListener {
            tvCombineHint.isClickable = false
            startFeedBackCombineHintActivity(appId)

            tvCombineHint.postDelayed({
                tvCombineHint.isClickable = true
            }, 500)

        }

        btnSubmit.setOnClickListener {
            btnSubmit.isClickable = false
            run submit@{
                // proSuggestion and dysfunction need at least 10 characters; a 9-character text
                // shows the toast. Other types, in practice complaint, need non-empty text and at
                // least one uploaded image.
                when (type) {
                    "proSuggestion" -> {
                        if (etContent.text.toString().length < 10) {
                            showToast(getString(R.string.fin_applet_fdbk_report_suggestion_not_less_than_10_words))
                            return@submit
                        }
                    }

                    "dysfunction" -> {
                        if (etContent.text.toString().length < 10) {
                            showToast(getString(R.string.fin_applet_fdbk_report_description_not_less_than_10_words))
                            return@submit
                        }
                    }

                    else -> {
                        if (etContent.text.toString().isEmpty()) {
                            showToast(getString(R.string.fin_applet_fdbk_report_content_hint))
                            return@submit
                        }

                        if (countSelected() < 1) {
                            showToast(getString(R.string.fin_applet_fdbk_report_need_evidence_img))
                            return@submit
                        }
                    }
                }

                if (!submitting) {
                    submitting = true

                    // Every failure path of uploadLogFile still calls onSuccess with "", so the
                    // feedback is sent without a log id rather than dropped.
                    if (isLogChecked()) {
                        uploadLogFile(object : FinSimpleCallback<String>() {
                            override fun onSuccess(result: String) {
                                super.onSuccess(result)
                                submitFeedback(result)
                            }
                        })
                    } else {
                        submitFeedback()
                    }
                }
            }

            btnSubmit.postDelayed({
                btnSubmit.isClickable = true
            }, 500)
        }

        // A type not listed here keeps the layout's defaults and the abnormal-function title.
        when (type) {
            "proSuggestion" -> {
                llAppInfo.visibility = View.GONE
                tvComDesc.visibility = View.GONE
                llAllowPlatform.visibility = View.GONE
                btnSubmit.isEnabled = true
                navigationBarTitle = R.string.fin_applet_fdbk_product_suggestions
                tvTypeTitle.text = ""
                // Setting the height to 0 collapses the type title row for suggestions instead of
                // leaving an empty line.
                tvTypeTitle.height = 0
                tvSubtypeTitle.text = getString(navigationBarTitle)
                etContent.hint = getString(R.string.fin_applet_fdbk_report_content_hint2)
                tvImgTitle.text = getString(R.string.fin_applet_fdbk_report_combine_pic_no_need)
            }

            "complaint" -> {
                llAppInfo.visibility = View.VISIBLE
                tvComDesc.visibility = View.VISIBLE
                llAllowPlatform.visibility = View.VISIBLE
                // Complaints start with submit disabled. The listener below enables the button
                // only while the allow checkbox is ticked.
                btnSubmit.isEnabled = false

                cbAllow.setOnCheckedChangeListener { _, isChecked ->
                    btnSubmit.isEnabled = isChecked
                }

                navigationBarTitle = R.string.fin_applet_fdbk_complaint_and_report
                tvTypeTitle.text = getString(R.string.fin_applet_fdbk_report_obj_title)
                subType?.let {
                    tvSubtypeTitle.text = getString(it.labelRes)
                }
                etContent.hint = getString(R.string.fin_applet_fdbk_report_content_hint)
                tvImgTitle.text = getString(R.string.fin_applet_fdbk_report_combine_pic_must)
                loadImage(this, ivAppIcon, finContext.finAppInfo.appAvatar)
                tvAppName.text = finContext.finAppInfo.appTitle
            }

            "dysfunction" -> {
                llAppInfo.visibility = View.GONE
                tvComDesc.visibility = View.GONE
                llAllowPlatform.visibility = View.GONE
                btnSubmit.isEnabled = true
                tvTypeTitle.text = getString(navigationBarTitle)
                subType?.let {
                    tvSubtypeTitle.text = getString(it.labelRes)
                }
                etContent.hint = getString(R.string.fin_applet_fdbk_report_content_hint2)
                tvImgTitle.text = getString(R.string.fin_applet_fdbk_report_combine_pic_no_need)
            }
        }

        navigationBar.title = getString(navigationBarTitle)

        // Three images per row. The first lambda handles taps: an image opens the preview and the
        // add tile opens the chooser. The second lambda handles deletion of an image.
        rvQuestionImgs.layoutManager = GridLayoutManager(this, 3)
        adapter.register(FeedbackQuestionImg::class.java, ImageAdapter(this, {
            if (it.isImg) {
                openPreview(it)
            } else {
                invokeChooseImage()
            }
        }, {
            if (it.isImg) {
                items.remove(it)
                // The add tile is missing only when all four slots hold images. After deleting
                // one, size is 3 and the tile is appended again, so 4 images become 3 images plus
                // the tile. With 3 images plus the tile, the contains check stops a duplicate.
                if (items.size == maxImages - 1) {
                    if (!items.contains(addButtonItem)) {
                        items.add(addButtonItem)
                    }
                }
                adapter.notifyDataSetChanged()
                updateImageCount()
            }
        }))
        adapter.setItems(items)
        rvQuestionImgs.adapter = adapter

    }

    private fun isLogChecked(): Boolean {
        // Checks hasLogFiles again, so a ticked but hidden checkbox never starts a log upload.
        return hasLogFiles() && cbLog.isChecked
    }

    /**
     * False when logging is off or FLog returns null or an empty list for this appId.
     */
    private fun hasLogFiles(): Boolean {
        if (!FLog.isEnableLog) {
            return false
        }
        val logFiles =
                FLog.getLogFiles(appId)
        return logFiles != null && logFiles.isNotEmpty()
    }

    /**
     * Asks for album images only, limited to the free slots: with 1 image selected the count is 3.
     * The result arrives through onActivityResult into fileChooseCallback.
     */
    private fun invokeChooseImage() {
        val arguments = JSONObject()
        val sourceTypeArr = JSONArray()
        sourceTypeArr.put("album")
        arguments.put("sourceType", sourceTypeArr)
        arguments.put("count", maxImages - countSelected())
        arguments.put("appId", appId)
        uploader?.chooseImage(
            "chooseImage",
            arguments,
            BaseApi2.ApiCallback(this, fileChooseCallback)
        )
    }

    private fun showLoadingDialog(messageRes: Int) {
        // Closes any current dialog first, so at most one loading dialog is held and shown.
        dismissLoading()
        loadingDialog = LoadingDialog(this, appConfig).setMessage(messageRes).apply {
            show()
        }
    }

    private fun countSelected(): Int {
        return items.filter { it.isImg }.count()
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    @Suppress("DEPRECATION")
    private var uploadTask: AsyncTask<*, *, *>? = null

    /**
     * In the background, zips this applet's current logs into a fresh "log-<day>.zip" in the app's
     * external files directory, deleting any older file of that name. The zip is then uploaded and
     * deleted whatever the outcome. The callback receives the upload id, or "" when zipping,
     * uploading or the task fails.
     */
    private fun uploadLogFile(callback: FinCallback<String>) {
        uploadTask = AsyncTasks.create<File?> {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val formatTime = simpleDateFormat.format(Date())
            val logFile = File(getExternalFilesDir(null), "log-$formatTime.zip")
            if (!logFile.exists()) {
                logFile.createNewFile()
            } else {
                logFile.delete()
                logFile.createNewFile()
            }
            if (FLog.zipCurrentAppLogFile(appId, logFile)) {
                logFile
            } else {
                null
            }
        }.onSuccess { logFile ->
            if (logFile != null) {
                NetDiskManager.instance.compatUploadFile(
                    finContext.finAppInfo.finStoreConfig,
                    logFile,
                    { uploadRes ->
                        logFile.delete()
                        runOnUiThread {
                            callback.onSuccess(uploadRes.id)
                        }
                    },
                    {
                        logFile.delete()
                        runOnUiThread {
                            callback.onSuccess("")
                        }
                    }
                )
            } else {
                callback.onSuccess("")
            }
        }.onError {
            callback.onSuccess("")
        }
            .onComplete {
                uploadTask = null
            }.execute()
    }

    /**
     * Uploads list[idx]; on success it inserts the image and calls itself for idx + 1, so files go
     * up strictly one after another. The last file closes the loading dialog. A failure stops the
     * chain, closes the dialog and shows a toast, while images already uploaded stay.
     * fileChooseCallback passes no callback, so the callback calls do nothing there.
     */
    private fun uploadImages(
        list: List<File>,
        idx: Int,
        callback: FinCallback<String>? = null
    ) {
        if (list.isEmpty() || idx >= list.size) {
            return
        }
        val file = list[idx]
        NetDiskManager.instance.compatUploadFile(
            finContext.finAppInfo.finStoreConfig,
            file,
            { uploadRes ->
                runOnUiThread {
                    if (idx == list.size - 1) {
                        dismissLoading()
                        callback?.onSuccess("OK")
                    }
                    // Inserts before the add tile at the end of items. With 2 images plus the tile
                    // (size 3), the image goes to index 2. With 3 images plus the tile (size 4 =
                    // maxImages), the tile is removed and the image takes index 3, leaving four
                    // images and no tile.
                    val lastIndex = items.size
                    if (lastIndex == maxImages) {
                        items.removeAt(lastIndex - 1)
                    }
                    items.add(lastIndex - 1, FeedbackQuestionImg(file.absolutePath, uploadRes.id, true))
                    adapter.notifyDataSetChanged()
                    updateImageCount()
                    if (list.size > idx + 1) {
                        uploadImages(list, idx + 1, callback)
                    }
                }
            },
            { msg ->
                runOnUiThread {
                    dismissLoading()
                    callback?.onError(idx, "")
                    FLog.e(TAG, "upload file failed, msg: $msg")
                    showToast(getString(R.string.fin_applet_fdbk_report_upload_img_fail))
                }
            }
        )
    }

    private fun updateImageCount() {
        tvImgCount.text = "${countSelected()}/$maxImages"
    }

    private fun submitFeedback(logFileId: String = "") {
        // This local shadows the field. It uses the enum's typeKey, which is empty for product
        // suggestions because subType stays null.
        val subTypeKey = subType?.typeKey ?: ""
        val content = etContent.text.toString()
        // Only uploaded images with a non-empty id are sent, joined by commas, e.g. ids a and b
        // give "a,b".
        val imgList = items.filter { it.isImg && it.id.isNotEmpty() }
        val imgId = imgList.joinToString(
            separator = ",",
            transform = FeedbackQuestionImg::id
        )
        val eAppVersion = AppVersionUtils.getVersionName(this) ?: ""
        val contactMethod = etContact.text.toString()

        val feedbackReq = FeedbackReq(
            type,
            subTypeKey,
            content,
            imgId,
            appId,
            finContext.finAppInfo.appTitle.orEmpty(),
            eAppVersion,
            finContext.finAppInfo.appVersion.orEmpty(),
            "2.47.5",
            androidSystemVersion,
            Build.BRAND,
            Build.MODEL,
            contactMethod,
            logFileId
        )
        // On success, opens the success screen and finishes every feedback activity. On failure,
        // shows a service error and clears submitting so the user can retry.
        NetDiskManager.instance.submitFeedback(
            finContext.finAppInfo.finStoreConfig,
            feedbackReq,
            {
                runOnUiThread {
                    startFeedBackSubmitSuccessActivity(appId, type)
                    BaseFeedbackActivity.finishAll()
                }
            },
            {
                runOnUiThread {
                    showToast(getString(R.string.fin_applet_service_exception_message))
                    submitting = false
                }
            },
        )
    }

    private fun openPreview(item: FeedbackQuestionImg) {
        val list = items.filter { it.isImg }.map {
            MediaViewerData(1, it.imgPath, true)
        }
        val datas = ArrayList(list)
        // Images always sit before addButtonItem in items, so an image's index in items equals its
        // index in the filtered list passed to the viewer.
        val position = items.indexOf(item)
        val saveDir = storeDirProvider.getDirForWrite().absolutePath
        startMediaViewerActivity(appId, datas, position, saveDir)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes picker results to ImageHandler with fileChooseCallback, which is how chosen
        // images reach onImagesChosen.
        uploader?.onActivityResult(requestCode, resultCode, data, fileChooseCallback)
    }

    /**
     * Shows a long toast built from the feedback toast layout, centred unless another gravity is
     * given.
     */
    private fun showToast(msg: String, gravity: Int = Gravity.CENTER) {
        val toast = Toast(this)
        val inflater = LayoutInflater.from(this)
        val view: View = inflater.inflate(R.layout.fin_applet_feedback_toast_view, null)
        val toast_text = view.findViewById<TextView>(R.id.toast_text)
        toast_text.text = msg
        toast.view = view
        toast.setGravity(gravity, 0, 0)
        toast.duration = Toast.LENGTH_LONG
        toast.show()
    }

}
