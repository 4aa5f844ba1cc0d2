/*
 * Shows a student's profile and lets the student edit and resubmit it. initData asks the presenter
 * to load the profile, and onUserInfoLoaded stores the result in userInfo before loadData copies
 * it into the fields and preselects the pickers. The title's right button switches between
 * read-only and edit mode, and picker callbacks fill the pending sexCode, certType, education and
 * birthday values. On save, submitInfo builds a User from the fields and those values and passes
 * it to presenter.updateInfo, and onInfoUpdated confirms the save. The presenter is attached when
 * the activity is constructed and detached in onDestroy.
 */
package com.kw.module_account.ui.activity

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.UpImageBean
import com.kw.lib_common.bean.UpInfoBean
import com.kw.lib_common.bean.User
import com.kw.lib_common.bean.UserInfo
import com.kw.lib_common.bean.getEducation
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.mvp.ui.other.HintPop
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.AndroidUtils
import com.kw.lib_common.utils.PikerUtils
import com.kw.module_account.R
import com.kw.module_account.contract.ProfileBaseView
import com.kw.module_account.popup.InfoPop
import com.kw.module_account.presenterImpl.InfoPresenterImpl

@Route(path = "/account/StudentInfoActivity")
class StudentInfoActivity : BaseActivity(), ProfileBaseView, PikerUtils.OptionsSelectListener, PikerUtils.TimeSelectListener {

    // The views of activity_student_info, looked up by id in place of kotlinx.android.synthetic.
    private val info_page: View get() = findViewById(R.id.info_page)
    private val student_name: EditText get() = findViewById(R.id.student_name)
    private val account_info_nickName: EditText get() = findViewById(R.id.account_info_nickName)
    private val account_info_phone: TextView get() = findViewById(R.id.account_info_phone)
    private val account_info_sex: TextView get() = findViewById(R.id.account_info_sex)
    private val student_num: EditText get() = findViewById(R.id.student_num)
    private val student_ID_type: TextView get() = findViewById(R.id.student_ID_type)
    private val student_ID_num: EditText get() = findViewById(R.id.student_ID_num)
    private val student_education: TextView get() = findViewById(R.id.student_education)
    private val account_info_birthday: TextView get() = findViewById(R.id.account_info_birthday)
    private val student_people: EditText get() = findViewById(R.id.student_people)
    private val student_people_phone: EditText get() = findViewById(R.id.student_people_phone)
    private val account_act_info_city: EditText get() = findViewById(R.id.account_act_info_city)

    private var popupWindow: HintPop? = null
    private var infoPopup: InfoPop? = null
    private lateinit var userInfo: UserInfo
    /**
     * Created lazily, but the init block below forces creation during construction, so the
     * presenter exists before any lifecycle callback runs.
     */
    private val presenter by lazy { InfoPresenterImpl(this) }
    private var pickerUtils: PikerUtils? = null
    private var idTypePicker: OptionsPickerView<*>? = null
    private var educationList: List<String> = ArrayList()
    private var educationPicker: OptionsPickerView<*>? = null
    /**
     * Order matters: certType is stored and submitted as an index into this list, so position 0 is
     * the first entry and the valid range is 0 to 6.
     */
    private val idTypeList = arrayListOf("身份证", "护照", "港澳通行证", "台胞证", "军官证", "士官证", "未确定证件")
    private var sexPicker: OptionsPickerView<*>? = null
    private var birthdayPicker: TimePickerView? = null
    /**
     * Pending values sent by submitInfo. loadData seeds them from the profile, and the picker and
     * time callbacks overwrite them; sexCode and certType hold indexes as strings.
     */
    private var sexCode: String? = ""
    private var education: String? = ""
    private var birthday: String? = ""
    private var certType: String? = ""

    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_student_info
    }

    /**
     * Appends a midnight time to the picked date, so a date such as "2001-05-03" is stored as
     * "2001-05-03 00:00:00"; loadData later shows only the first ten characters.
     */
    override fun onTimeSelected(timeString: String?) {
        birthday = "$timeString 00:00:00"
    }

    override fun initParams() {
        setTitleText("个人信息")
    }

    override fun initViews() {
        educationList = getEducation(UserRole.STUDENT)
        pickerUtils = PikerUtils(this)
        // The third argument is the id that onOptionsSelected receives back, which is how one
        // listener tells the three pickers apart.
        idTypePicker = pickerUtils!!.showOptionsPicker(student_ID_type, idTypeList, R.id.student_ID_type)
        educationPicker = pickerUtils!!.showOptionsPicker(student_education, educationList, R.id.student_education)
        sexPicker = pickerUtils!!.showOptionsPicker(account_info_sex, arrayListOf("女", "男"), R.id.account_info_sex)
        pickerUtils!!.setOptionsListener(this)
        pickerUtils!!.setTimeListener(this)
    }

    /**
     * Reads the lateinit userInfo, so it must run only after onUserInfoLoaded has assigned it, or
     * the access throws.
     */
    override fun loadData() {
        titleRightText.text = "编辑"
        // The prompt about an incomplete profile appears only for status "3", and the rejection
        // prompt with rejectRemark only for status "1". In both cases the cmsStatusKey setting
        // must be "1".
        if (userInfo.user.status == "3" && BaseApplication.spUtils().getString(AppSettings.cmsStatusKey, "") == "1") {
            infoPopup = InfoPop(this, "个人资料不完善", "请完善资料提交后方可使用", this)
            infoPopup!!.showAtLocation(info_page, Gravity.CENTER, 0, 0)
        } else if (userInfo.user.status == "1" && BaseApplication.spUtils().getString(AppSettings.cmsStatusKey, "") == "1") {
            infoPopup = InfoPop(this, "个人资料审核不通过", userInfo.user.rejectRemark, this)
            infoPopup!!.showAtLocation(info_page, Gravity.CENTER, 0, 0)
        }
        this.student_name.setText(userInfo.user.username)
        this.sexCode = userInfo.user.userSex
        // "0" shows the first option and anything else the second. The picker index is sexCode
        // parsed as an Int, so it must be numeric: "1" selects index 1.
        if (StringUtils.isNotEmpty(userInfo.user.userSex)) {
            account_info_sex.text = if (userInfo.user.userSex == "0") "女" else "男"
            sexPicker!!.setSelectOptions(sexCode!!.toInt())
        }
        account_info_phone.text = userInfo.user.mobile
        account_info_nickName.setText(userInfo.user.nickName)
        student_num.setText(userInfo.user.userNo)
        // An empty certType falls back to index 0. A non-numeric value, or one outside 0 to 6,
        // throws in the next two lines.
        certType = if (StringUtils.isEmpty(userInfo.user.certType)) "0" else userInfo.user.certType
        student_ID_type.text = idTypeList[certType!!.toInt()]
        idTypePicker!!.setSelectOptions(certType!!.toInt())
        student_ID_num.setText(userInfo.user.certNo)
        this.student_people.setText(userInfo.user.emergencyName)
        this.student_people_phone.setText(userInfo.user.emergencyMobile)
        account_act_info_city.setText(userInfo.user.liveAdress)
        this.birthday = userInfo.user.userBirthday
        // A stored birthday shorter than ten characters makes substring throw. The catch leaves
        // the field's previous text in place.
        try {
            this.account_info_birthday.text = if (StringUtils.isNotEmpty(this.birthday)) {
                this.birthday!!.substring(0, 10)
            } else {
                ""
            }
        } catch (e: Exception) {
        }
        this.student_education.text = userInfo.user.education
        // code tracks the list index. education keeps the stored value, and the picker preselects
        // the matching entry when the stored value is in the list.
        education = userInfo.user.education
        var code = 0
        // For example, if the list is [a, b, c] and the stored value is b, code is 1 when the
        // match is found, so the picker opens on b. A value not in the list leaves the picker at
        // its default.
        educationList
            .forEach { s1 ->
                if (s1 == userInfo.user.education) {
                    education = userInfo.user.education
                    educationPicker!!.setSelectOptions(code)
                }
                code++
            }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // The button's own text is the mode flag. While it reads "编辑", a press enables
            // editing; otherwise the press disables editing and submits.
            R.id.common_act_title_main_right -> {
                if (titleRightText.text.toString() == "编辑") {
                    titleRightText.setText(R.string.save)
                    show(true)
                } else {
                    titleRightText.text = "编辑"
                    show(false)
                    submitInfo()
                }
            }
            R.id.account_info_birthday -> {
                // A new time picker is built on each tap instead of being reused.
                birthdayPicker = pickerUtils!!.showTimePicker(account_info_birthday, 2)
                birthdayPicker!!.show()
            }
            R.id.student_education -> educationPicker!!.show()
            R.id.student_ID_type -> idTypePicker!!.show()
            R.id.account_info_sex -> {
                // Hides the keyboard before the sex picker opens, since an editable field may
                // still have focus.
                AndroidUtils.hideSoftInput(v.windowToken, this)
                sexPicker!!.show()
            }
            R.id.cancal_pop -> {
                popupWindow!!.dismiss()
            }
            // Submits the same way as the title button's save branch, after dismissing the popup.
            R.id.sure_pop -> {
                popupWindow!!.dismiss()
                show(false)
                submitInfo()
            }
            R.id.account_pop_info_confirm -> {
                infoPopup!!.dismiss()
            }
            else -> {
            }
        }
    }

    /**
     * The presenter is detached after the superclass teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun show(editable: Boolean) {
        // setCompoundDrawables draws nothing without bounds, so the bounds are set once here on
        // the single drawable shared by every field.
        val drawable = resources.getDrawable(R.mipmap.edit_info)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // Fields declared as EditText resolve to the EditText overload, which also toggles focus
        // and the cursor. The picker-backed TextViews resolve to the simpler overload.
        this.setEdit(this.student_name, drawable, editable)
        this.setEdit(account_info_nickName, drawable, editable)
        this.setEdit(student_num, drawable, editable)
        this.setEdit(account_info_sex, drawable, editable)
        this.setEdit(student_ID_type, drawable, editable)
        this.setEdit(student_ID_num, drawable, editable)
        this.setEdit(student_people, drawable, editable)
        this.setEdit(student_people_phone, drawable, editable)
        this.setEdit(account_act_info_city, drawable, editable)
        this.setEdit(account_info_birthday, drawable, editable)
        this.setEdit(student_education, drawable, editable)
        // Pickers can open only in edit mode, because their fields get a click listener only while
        // editable is true.
        student_education.setOnClickListener(if (editable) this else null)
        student_ID_type.setOnClickListener(if (editable) this else null)
        account_info_sex.setOnClickListener(if (editable) this else null)
        account_info_birthday.setOnClickListener(if (editable) this else null)
    }

    /**
     * Typing is possible only when editable is true, because focus and the cursor are turned on
     * and off together here. The text color also marks the mode.
     */
    private fun setEdit(text: EditText, drawable: Drawable, editable: Boolean) {
        text.setCompoundDrawables(null, null, if (!editable) null else drawable, null)
        text.isFocusableInTouchMode = editable
        text.isCursorVisible = editable
        text.isFocusable = editable
        text.setTextColor(resources.getColor(if (editable) R.color.color_333333 else R.color.color_D5D5D5))
    }

    private fun setEdit(text: TextView, drawable: Drawable, editable: Boolean) {
        text.setCompoundDrawables(null, null, if (!editable) null else drawable, null)
        text.setTextColor(resources.getColor(if (editable) R.color.color_333333 else R.color.color_D5D5D5))
    }

    /**
     * id is the one passed to showOptionsPicker. Choosing "护照" at position 1 sets certType to "1",
     * while education stores the list text itself rather than the index.
     */
    override fun onOptionsSelected(id: Int, position: Int) {
        when (id) {
            R.id.student_ID_type -> certType = position.toString()
            R.id.student_education -> education = educationList[position]
            R.id.account_info_sex -> sexCode = position.toString()
        }
    }

    /**
     * Builds a fresh User holding only these fields; the phone number is display-only and is not
     * sent. The result is reported through onInfoUpdated.
     */
    private fun submitInfo() {
        val upInfoBean = UpInfoBean()
        val user = User()
        user.username = student_name.text.toString()
        user.userSex = sexCode!!
        user.nickName = account_info_nickName.text.toString()
        user.userNo = student_num.text.toString()
        user.certType = certType!!
        user.certNo = student_ID_num.text.toString()
        user.emergencyName = student_people.text.toString()
        user.emergencyMobile = student_people_phone.text.toString()
        user.liveAdress = account_act_info_city.text.toString()
        user.userBirthday = birthday
        user.education = education
        upInfoBean.user = user
        this.presenter.updateInfo(upInfoBean)
    }

    override fun onImageUploaded(head: UpImageBean) {}

    override fun onUserInfoLoaded(user: UserInfo) {
        this.userInfo = user
        initPage()
    }

    override fun initData() {
        this.presenter.loadInfo()
    }

    override fun isFirstCreate(mSaveInstanceState: Bundle?): Boolean {
        return false
    }

    override fun onInfoUpdated() {
        showToast("保存成功")
        // Caches the nickname as it currently reads in the field, under nicknameKey.
        BaseApplication.spUtils().putString(AppSettings.nicknameKey, account_info_nickName.text.toString())
    }

    /**
     * A confirmed result reloads the profile through initData, while a cancelled one closes the
     * screen.
     */
    override fun onResultOk() {
        initData()
    }

    override fun onResultCancel() {
        finish()
    }

    override fun refresh() {}
}
