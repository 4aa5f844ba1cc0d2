/*
 * Shows a teacher's profile and lets the user edit and save it. The init block attaches the
 * presenter, and initData asks it to load the profile. The profile arrives in onUserInfoLoaded and
 * is kept in userInfo, which loadData copies into the views. The title button switches the form
 * between read-only and edit mode. Saving merges the view text with picker state (sexIndex,
 * education, birthday, intro) and any uploaded avatar into an UpInfoBean for the presenter. For a
 * new avatar, a camera shot or an album pick is cropped with UCrop, uploaded as multipart form
 * parts, and the server reply is kept in headImage for the next save.
 */
package com.kw.module_account.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.GifSizeFilter
import com.kw.lib_common.bean.TteacherInfo
import com.kw.lib_common.bean.UpImageBean
import com.kw.lib_common.bean.UpInfoBean
import com.kw.lib_common.bean.User
import com.kw.lib_common.bean.UserInfo
import com.kw.lib_common.bean.getEducation
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.mvp.ui.other.HintPop
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.AndroidUtils
import com.kw.lib_common.utils.GlideImageLoader
import com.kw.lib_common.utils.GlideHelper
import com.kw.lib_common.utils.PikerUtils
import com.kw.lib_common.utils.PikerUtils.OptionsSelectListener
import com.kw.lib_common.utils.PikerUtils.TimeSelectListener
import com.kw.module_account.R
import com.kw.module_account.contract.ProfileBaseView
import com.kw.module_account.popup.ChooseImagePop
import com.kw.module_account.popup.InfoPop
import com.kw.module_account.presenterImpl.InfoPresenterImpl
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.listener.OnCheckedListener
import com.zhihu.matisse.listener.OnSelectedListener

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 *个人信息
 */
@Route(path = "/account/TeacherInfoActivity")
class TeacherInfoActivity : BaseActivity(), ProfileBaseView, OptionsSelectListener,
    TimeSelectListener {

    /**
     * Dispatches every click by view id, including the buttons of the hint, menu and image-source
     * popups.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.common_act_title_main_right -> {//右侧按钮-编辑
                // The title text is the mode flag: loadData and onInfoUpdated set "编辑". The first
                // click enters edit mode and relabels the button. Any later click finds another
                // label, so it leaves edit mode and submits.
                if (titleRightText?.getText().toString() == "编辑") {
                    titleRightText?.setText(R.string.account_save)
                    setEditMode(true)
                } else {
                    setEditMode(false)
                    submitInfo()
                }
            }
            // Clicking the avatar does not open a picker here; it only asks the presenter to load
            // user info.
            R.id.account_info_head -> {//头像
                presenter!!.loadUserInfo()
            }
            R.id.account_info_sex -> {//选择性别
                // Closes the soft keyboard left open by an edited field before the sex picker
                // appears.
                AndroidUtils.hideSoftInput(v.windowToken, this)
                sexPicker!!.show()
            }
            R.id.account_act_info_intro -> {//工作简介
                // An IntroActivity instance is built only to get its class. The reply is accepted
                // in onActivityResult only when both the request and result codes are 101.
                val intent = Intent(this, IntroActivity()::class.java)
                intent.putExtra("intro", intro)
                startActivityForResult(intent, 101)
            }
            R.id.account_pop_choose_image_camera -> {//拍照
                takePhoto()
                bottomPopup.dismiss()
            }
            R.id.account_pop_choose_image_album -> {//从相册选择
                openImagePicker()
                bottomPopup.dismiss()
            }
            R.id.account_pop_choose_image_cancel -> {//取消
                bottomPopup.dismiss()
            }
            R.id.account_info_education -> {
                educationPicker!!.show()
            }
            R.id.hint_pop_cancel -> {//提示弹窗-取消
                popupWindow!!.dismiss()

            }

            // Confirming the hint popup follows the same path as the save button: leave edit mode,
            // then submit.
            R.id.hint_pop_confirm -> {//提示弹窗-保存
                popupWindow!!.dismiss()

                setEditMode(false)
                submitInfo()


            }
            R.id.info_pop_cancel -> {//取消
                menuPopup!!.dismiss()
            }
            R.id.account_info_birthday -> {
                // A new time picker is built on every click. The chosen date comes back through
                // onTimeSelected.
                btnTime = pikerUtils!!.showTimePicker(findViewById(R.id.account_info_birthday), 2)
                btnTime!!.show()//弹出时间选择器
            }
            else -> {
            }
        }
    }
    /**
     * Set by takePhoto; photoUri is read again when the camera returns with request code 1.
     */
    private var photoFile: File? = null
    private var photoUri: Uri? = null
    /**
     * Crop destination chosen in startCrop. It is read by uploadHeadImage and onImageUploaded.
     */
    private var cropImagePath: String? = null
    private var pikerUtils: PikerUtils? = null
    private var sexPicker: OptionsPickerView<*>? = null
    private var educationPicker: OptionsPickerView<*>? = null
    private var btnTime: TimePickerView? = null
    /**
     * Null until onUserInfoLoaded runs; loadData and submitInfo dereference it with !!.
     */
    private var userInfo: UserInfo? = null
    /**
     * Server reply for an uploaded avatar. submitInfo sets the head portrait only after one
     * exists.
     */
    private var headImage: UpImageBean? = null
    /**
     * Set by the education picker or by loadData's match. While it is null, submitInfo falls back
     * to the loaded value.
     */
    private var education: String? = null

    private var popupWindow: HintPop? = null
    private var menuPopup: InfoPop? = null
    override fun initParams() {
        setTitleText("个人信息")
    }

    override fun initViews() {
        // The list must exist before the education picker is built from it; onOptionsSelected
        // indexes into this same list.
        educationList = getEducation(UserRole.TEACHER)//初始化学历
        pikerUtils = PikerUtils(this)
        // Index 0 is "女" and 1 is "男", matching userSex "0" and "1" as loadData and submitInfo use
        // them.
        sexPicker = pikerUtils!!.showOptionsPicker(findViewById(R.id.account_info_sex), listOf("女", "男"), R.id.account_info_sex)
        educationPicker = pikerUtils!!.showOptionsPicker(findViewById(R.id.account_info_education), educationList,
            R.id.account_info_education)

        // One listener serves both option pickers. They are told apart by the view id passed as
        // the third argument above.
        pikerUtils!!.setOptionsListener(this)
        pikerUtils!!.setTimeListener(this)
    }


    override fun getLayoutId(): Int {
        return R.layout.account_activity_teacher_info
    }

    override fun isFirstCreate(savedInstanceState: Bundle?) = false

    override fun initData() {
        // Runs at startup and again from onResultOk, so the profile is fetched afresh each time.
        presenter!!.loadInfo()
    }

    /**
     * Fills every field from userInfo, so it must run after onUserInfoLoaded has stored it.
     */
    override fun loadData() {
        titleRightText.text = "编辑"
        // An empty userSex leaves sexIndex at -1; a non-numeric value makes parseInt throw.
        if (StringUtils.isNotEmpty(userInfo!!.user.userSex)) sexIndex = Integer.parseInt(userInfo!!.user.userSex)
        sexPicker!!.setSelectOptions(sexIndex)
        GlideHelper.getInstance().loadActivityImageCrop(this,userInfo!!.user.userHeadPortait,findViewById(R.id.account_info_head))
        findViewById<EditText>(R.id.account_info_name).setText(userInfo!!.user.username)
        findViewById<EditText>(R.id.account_info_nickName).setText(userInfo!!.user.nickName)
        findViewById<TextView>(R.id.account_info_phone).text = userInfo!!.user.mobile

        // Only "0" shows 女; any other value, including empty, shows 男.
        findViewById<TextView>(R.id.account_info_sex).text = if (userInfo!!.user.userSex == "0") "女" else "男"
        findViewById<EditText>(R.id.account_info_email).setText(userInfo!!.user.email)
        findViewById<EditText>(R.id.account_info_id_card).setText(userInfo!!.user.certNo)
        findViewById<EditText>(R.id.account_act_info_people).setText(userInfo!!.user.emergencyName)
        findViewById<EditText>(R.id.account_act_info_people_phone).setText(userInfo!!.user.emergencyMobile)

        findViewById<TextView>(R.id.account_info_education).text =
            userInfo!!.user.education
        findViewById<EditText>(R.id.account_act_info_teacher_number).setText(userInfo!!.user.userNo)
        findViewById<EditText>(R.id.account_act_info_subject).setText(userInfo!!.tteacherInfo.goodSubject)
        intro = userInfo!!.tteacherInfo.teacherRemark
        findViewById<TextView>(R.id.account_act_info_intro_content).text = intro
        findViewById<EditText>(R.id.account_act_info_city).setText(userInfo!!.user.liveAdress)
        // The full stored string is kept, so a save without picking a date sends it back
        // unchanged.
        birthday = userInfo!!.user.userBirthday
        var z = 0
        try {
            // Keeps the date part only, e.g. "1990-05-01 00:00:00" becomes "1990-05-01". A string
            // shorter than 10 characters throws, and the catch leaves the label as it was.
            findViewById<TextView>(R.id.account_info_birthday).text =
                if (StringUtils.isNotEmpty(birthday)) birthday!!.substring(
                    0,
                    10
                ) else ""
        } catch (e: Exception) {
        }

        // z tracks the list index, e.g. list [a, b, c] with education b selects index 1. The loop
        // does not break, so on duplicates the last match wins. With no match, education and the
        // picker stay as they were.
        for (name in educationList) {       //通过遍历将service返回的学历字段设置给对应的控件
            if (name == userInfo!!.user.education) {
                education = userInfo!!.user.education
                educationPicker!!.setSelectOptions(z)
            }
            z++
        }


    }
    /**
     * -1 means nothing chosen; submitInfo then sends the loaded userSex.
     */
    private var sexIndex = -1
    private var birthday: String? = ""
    private var educationList: List<String> = ArrayList()
    /**
     * Request code that onActivityResult uses to recognise the album picker's reply.
     */
    private val matisseRequestCode = 23
    /**
     * who = true makes the listed fields editable and clickable; false restores the read-only
     * look. The phone field is never switched.
     */
    private fun setEditMode(who: Boolean) {
        findViewById<ImageView>(R.id.account_info_head_jt).visibility =if (who) View.VISIBLE else View.GONE
        // A single arrow drawable is shared by all fields. setCompoundDrawables draws with the
        // drawable's own bounds, so they are set once here.
        val drawable = resources.getDrawable( R.drawable.account_edit_arrow)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        setEditableEditText(findViewById(R.id.account_info_name), drawable, who)//用户名
        setEditableEditText(findViewById(R.id.account_info_nickName), drawable, who)//昵称
        setEditableTextView(findViewById(R.id.account_info_birthday), drawable, who)//生日
        setEditableTextView(findViewById(R.id.account_info_sex), drawable, who)//性别
        setEditableEditText(findViewById(R.id.account_info_email), drawable, who)//邮箱
        setEditableEditText(findViewById(R.id.account_info_id_card), drawable, who)//身份证
        setEditableEditText(findViewById(R.id.account_act_info_people), drawable, who)//紧急联系人
        setEditableEditText(findViewById(R.id.account_act_info_people_phone), drawable, who)//紧急联系人电话
        setEditableEditText(findViewById(R.id.account_act_info_subject), drawable, who)//教授课程
        setEditableTextView(findViewById(R.id.account_info_education), drawable, who)//学历
        setEditableEditText(findViewById(R.id.account_act_info_teacher_number), drawable, who)//教师编号
        setEditableTextView(findViewById(R.id.account_act_info_intro), drawable, who)//工作简介
        setEditableEditText(findViewById(R.id.account_act_info_city), drawable, who)//现居城市

        findViewById<TextView>(R.id.account_act_info_intro_content)
            .setTextColor(if (who) resources.getColor(R.color.account_text_editable) else resources.getColor(R.color.account_text_uneditable))

        // Listeners are removed outside edit mode, so the avatar, pickers and intro screen cannot
        // be opened while viewing.
        findViewById<ImageView>(R.id.account_info_head).setOnClickListener(if (who) this else null)
        findViewById<TextView>(R.id.account_info_sex).setOnClickListener(if (who) this else null)
        findViewById<EditText>(R.id.account_act_info_subject).setOnClickListener(if (who) this else null)//教授课程
        findViewById<TextView>(R.id.account_info_education).setOnClickListener(if (who) this else null)//学历
        findViewById<TextView>(R.id.account_act_info_intro).setOnClickListener(if (who) this else null)//工作简介
        findViewById<TextView>(R.id.account_info_birthday).setOnClickListener(if (who) this else null)//生日

    }

    /**
     * Focus and cursor flags, not just colour, decide whether the user can type into the field.
     */
    private fun setEditableEditText(editText: EditText, drawable: Drawable, who: Boolean) {
        editText.setCompoundDrawables(null, null, if (who) drawable else null, null)

        editText.isFocusableInTouchMode = who
        editText.isCursorVisible = who
        editText.isFocusable = who
        editText.setTextColor(if (who) resources.getColor(R.color.account_text_editable)
        else resources.getColor(R.color.account_text_uneditable))
    }

    /**
     * Changes appearance only; whether the view reacts to taps is set by the listeners in
     * setEditMode.
     */
    private fun setEditableTextView(textView: TextView, drawable: Drawable, who: Boolean) {
        textView.setCompoundDrawables(null, null, if (who) drawable else null, null)
        textView.setTextColor(if (who) resources.getColor(R.color.account_text_editable)
        else resources.getColor(R.color.account_text_uneditable))
    }

    /**
     * Opens the image-source popup at the bottom of the root layout. Its camera, album and cancel
     * ids are handled in onClick.
     */
    override fun refresh() {
        bottomPopup.showAtLocation(
            findViewById<View>(R.id.account_info_root),
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            0,
            0
        )


    }
    /**
     * Lazy, but the init block below touches it during construction, so it is created and attached
     * along with the activity. It is detached in onDestroy.
     */
    private val presenter by lazy { InfoPresenterImpl(this) }
    private val bottomPopup by lazy { ChooseImagePop(this, this) }
    private var intro: String = ""
    init {
        presenter!!.attachView(this)
    }

    /**
     * A success result reloads the profile; a cancel result closes the screen.
     */
    override fun onResultOk() {
        initData()
    }

    override fun onResultCancel() {
        finish()
    }

    /**
     * Appends a midnight time, e.g. "1990-05-01" becomes "1990-05-01 00:00:00". This is the shape
     * loadData trims back to 10 characters.
     */
    override fun onTimeSelected(time: String?) {
        //回调后获取时间日期工具类中返回的时间
        birthday = "$time 00:00:00"
    }

    /**
     * position carries the picker's view id as registered in initViews; option1 is the chosen
     * index.
     */
    override fun onOptionsSelected(position: Int, option1: Int) {
        when (position) {
            R.id.account_info_sex ->
            sexIndex = option1;
            R.id.account_info_education ->
                education = educationList[option1]
            else -> {
            }
        }
    }


    override fun onUserInfoLoaded(userInfo: UserInfo) {
        this.userInfo = userInfo
        initPage()
    }

    /**
     * Shows the local cropped file at once and keeps the server reply for submitInfo.
     */
    override fun onImageUploaded(headImage: UpImageBean) {
        this.headImage = headImage
        GlideHelper.getInstance().loadActivityImageCrop(this,cropImagePath,findViewById(R.id.account_info_head))
    }

    override fun onInfoUpdated() {

        showToast("保存成功")
        // Stores the nickname currently in the field, not a value returned by the server.
        BaseApplication.getSharedPrefs().putString(AppSettings.nicknameKey, findViewById<EditText>(R.id.account_info_nickName).text.toString())
        intro = ""
        titleRightText?.text = "编辑"
    }

    /**
     * 打开相册选择
     */
    private fun openImagePicker() {

        // Allows one image only, with an in-grid camera through the app's file provider. GIFs
        // larger than the filter's limits are rejected. The reply returns under
        // matisseRequestCode.
        Matisse.from(this)
            .choose(MimeType.ofImage(), true)
            .countable(true)
            .capture(true)
            .captureStrategy(
                CaptureStrategy(
                    true,
                    AndroidUtils.getFileProviderAuthority(this)
                )
            )

            .maxSelectable(1)
            .addFilter(
                GifSizeFilter(
                    320,
                    320,
                    5 * 1024 * 1024
                )
            )
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.account_grid_expected_size))
            .restrictOrientation(1)
            .thumbnailScale(0.85f)
            .imageEngine(GlideImageLoader())
            .setOnSelectedListener(OnSelectedLogger)
            .showSingleMediaType(true)
            .originalEnable(true)
            .maxOriginalSize(10)
            .autoHideToolbarOnSingleTap(true)
            .setOnCheckedListener(OnCheckLogger)
            .forResult(matisseRequestCode)
    }

    /**
     * Both listener objects only write the selection and check state to the log.
     */
    private object OnSelectedLogger : OnSelectedListener {
        override fun onSelected(uriList: List<Uri>, pathList: List<String>) {
            Log.e("onSelected==========", "onSelected: pathList=$pathList")
        }
    }

    private object OnCheckLogger : OnCheckedListener {
        override fun onCheck(isChecked: Boolean) {
            Log.e("isChecked", "onCheck: isChecked=$isChecked")
        }
    }

    /**
     * Checks run in order: album pick, camera shot, crop success, crop error, intro text. The
     * first match wins.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == matisseRequestCode && resultCode == Activity.RESULT_OK) {
            val obtainResult = Matisse.obtainResult(data)
            // Only the first URI is used, since maxSelectable is 1.
            val uri = obtainResult[0]
            startCrop(uri as Uri)
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The camera writes to photoUri from takePhoto, so that URI is what gets cropped.
            startCrop(photoUri!!)
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The upload reads cropImagePath, the same file startCrop passed to UCrop as its
            // destination.
            UCrop.getOutput(data!!)
            uploadHeadImage()
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data!!)
        } else if (requestCode == 101 && resultCode == 101) {
            // IntroActivity replies with result code 101 and the edited text under "intro".
            intro = data!!.getStringExtra("intro")
            val tvProfile = findViewById<TextView>(R.id.account_act_info_intro_content)
            tvProfile.text = intro
        }
    }

    /**
     * 拍摄照片
     */
    private fun takePhoto() {
        val dir = Environment.getExternalStorageDirectory()
        // The file name is the current millisecond count plus ".jpg", so each shot gets a new
        // file.
        val path = dir.path + "/" + System.currentTimeMillis() + ".jpg"
        photoFile = File(path)

        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (SDK_INT >= Build.VERSION_CODES.N) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            photoUri =
                FileProvider.getUriForFile(this, AndroidUtils.getFileProviderAuthority(this), photoFile!!)
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            photoUri = Uri.fromFile(photoFile)
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        startActivityForResult(cameraIntent, 1)
    }

    /**
     * 启动裁剪
     *
     * @param sourceUri
     */
    private fun startCrop(sourceUri: Uri) {
        // Each crop writes a new timestamp-named file in the public Pictures directory, creating
        // the directory if needed.
        val file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            System.currentTimeMillis().toString() + ".jpg"
        )
        val parent = file.parentFile
        if (!parent.exists()) {
            parent.mkdirs()
        }
        cropImagePath = file.absolutePath
        val cropUri = Uri.fromFile(file)
        val options = UCrop.Options()
        // The dimmed circle is only an overlay; the 1:1 aspect ratio below still gives a square
        // image.
        options.setCircleDimmedLayer(true)
        options.setHideBottomControls(true)
        options.setToolbarTitle("")
        options.setShowCropGrid(false)
        options.setShowCropFrame(false)
        UCrop.of(sourceUri, cropUri)
            .withAspectRatio(1f, 1f)
            .withOptions(options)
            .start(this)
    }

    /**
     * 上传头像图片
     */
    private fun uploadHeadImage() {
        // Builds a form with the cropped file under "file" and "type" = "head", then hands the
        // parts list to the presenter.
        val builder: MultipartBody.Builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)


        val file = File(cropImagePath)

        val requestFile = RequestBody.create(
            "multipart/form-data".toMediaTypeOrNull(),
            file
        )
        try {
            // The file name is URL-encoded. A name like "123.jpg" has only safe characters and
            // stays unchanged.
            builder.addFormDataPart("file", URLEncoder.encode(file.getName(), "UTF-8"), requestFile)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        builder.addFormDataPart("type", "head")
        val multipartBody = builder.build()
        val params = multipartBody.parts
        presenter!!.uploadHead(params)
    }

    /**
     * 更新用户信息
     */
    private fun submitInfo() {
        // Builds the whole profile from the current view text plus the state kept by pickers, the
        // intro screen and the avatar upload.
        val upInfoBean = UpInfoBean()

        val user = User()
        if (StringUtils.isNotEmpty(headImage)) user.userHeadPortait = headImage!!.libDirectory

        user.username = findViewById<EditText>(R.id.account_info_name).text.toString()
        user.nickName = findViewById<EditText>(R.id.account_info_nickName).text.toString()
        user.mobile = findViewById<TextView>(R.id.account_info_phone).text.toString()
        // A chosen index such as 1 is sent as "1"; with no choice the loaded value is resent.
        user.userSex = if (sexIndex >= 0) sexIndex.toString() else userInfo!!.user.userSex
        user.email = findViewById<EditText>(R.id.account_info_email).text.toString()
        user.certNo = findViewById<EditText>(R.id.account_info_id_card).text.toString()
        user.emergencyName = findViewById<EditText>(R.id.account_act_info_people).text.toString()
        user.emergencyMobile = findViewById<EditText>(R.id.account_act_info_people_phone).text.toString()

        user.userBirthday = birthday
        user.liveAdress = findViewById<EditText>(R.id.account_act_info_city).text.toString()
        // Precedence is picker choice, then the loaded value, then an empty string.
        user.education = education ?: userInfo!!.user.education ?: ""
        user.userNo = findViewById<EditText>(R.id.account_act_info_teacher_number).text.toString()


        upInfoBean.user = user

        val tTeacherInfo = TteacherInfo()

        tTeacherInfo.goodSubject = findViewById<EditText>(R.id.account_act_info_subject).text.toString()
        // intro is the loaded or IntroActivity's text, and "" after a save until either comes again.
        tTeacherInfo.teacherRemark = intro

        upInfoBean.tteacherInfo = tTeacherInfo

        // The presenter's success path leads to onInfoUpdated.
        presenter!!.updateInfo(upInfoBean)
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter!!.detachView()
    }

}
