/*
 * Shows the signed-in user's account page: the name, phone, avatar, coin and points balances, plus
 * rows that open other account screens. On each resume, a non-empty stored token triggers
 * presenter.loadUserInfo(). The presenter answers with onUserInfoLoaded, which fills the header,
 * requests the balance and wires the rows that need user data; onBalanceLoaded then fills in the
 * coin and points text. Every click goes through onClick, which picks the target by view id, and
 * the update row asks the server for version data and passes the result to UpdateManager.
 */
package com.kw.module_account.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.BalanceBean
import com.kw.lib_common.bean.UserInfo
import com.kw.lib_common.bean.VerSionBean
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.AndroidUtils
import com.kw.lib_common.utils.GlideHelper
import com.kw.lib_common.utils.UpdateManager
import com.kw.module_account.R
import com.kw.module_account.contract.AccountBaseView
import com.kw.module_account.presenterImpl.AccountPresenterImpl
import com.kw.module_account.ui.activity.BalanceActivity
import com.kw.module_account.ui.activity.ChangePwdActivity
import com.kw.module_account.ui.activity.ContaractActivity
import com.kw.module_account.ui.activity.IntegralActivity
import com.kw.module_account.ui.activity.MyCourseActivity
import com.kw.module_account.ui.activity.OrderListActivity
import com.kw.module_account.ui.activity.SetActivity
import com.kw.module_account.ui.activity.StudentInfoActivity
import com.kw.module_account.ui.activity.TeacherInfoActivity
import java.io.File

class AccountFragment : BaseFragment(), AccountBaseView {

    // 当前用户
    private var userRole: String? = null
    /**
     * Built on first use, so mContext must be non-null by then; the first access is the attachView
     * call in initViews.
     */
    private val presenter : AccountPresenterImpl by lazy {
        AccountPresenterImpl(mContext!!)
    }
    /**
     * Recomputed on every resume from whether the stored token is non-empty.
     */
    private var isLoggedIn: Boolean = false
    /**
     * Holds the last user passed to onUserInfoLoaded. The order, course and points rows read its
     * user.status, and openOrderListPage returns early while it is unset.
     */
    private lateinit var usetInfo: UserInfo


    override fun initViews() {
        val tvUsername : TextView = requireView().findViewById<TextView>(R.id.account_head_name)
        // Shows the nickname cached in preferences until onUserInfoLoaded replaces it with the
        // server value, and shows nothing when none is stored.
        tvUsername.text = BaseApplication.sp.getString(AppSettings.nicknameKey,"")

        val tvServerPhone = requireView().findViewById<TextView>(R.id.server_phone)
        // The service phone row is shown only when AppSettings.firmSourceId equals "fltd".
        tvServerPhone.visibility = if (AppSettings.firmSourceId == "fltd") View.VISIBLE else View.GONE


        // Attached here so that the later loadUserInfo and loadBalance calls report back to this
        // fragment through the AccountBaseView callbacks.
        presenter.attachView(this)

        // These rows do not depend on user data, so they are wired now; the rows for password,
        // info, course and points are wired only in onUserInfoLoaded.
        val llSetting: LinearLayout = requireView().findViewById(R.id.account_set_L)
        llSetting.setOnClickListener(this)

        val llBalance: LinearLayout = requireView().findViewById(R.id.account_balance_L)
        llBalance.setOnClickListener(this)

        val llOrder: LinearLayout = requireView().findViewById(R.id.account_order_L)
        llOrder.setOnClickListener(this)

        val llUpdate: LinearLayout = requireView().findViewById(R.id.account_update_L)
        llUpdate.setOnClickListener(this)

        val llContact: LinearLayout = requireView().findViewById(R.id.account_contact_L)
        llContact.setOnClickListener(this)

        val llExtra: LinearLayout = requireView().findViewById(R.id.account_extra_L)
        llExtra.setOnClickListener(this)

    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_account
    }

    /**
     * Presenter callback after loadUserInfo succeeds; it can run on every resume, so the listeners
     * below are set again each time.
     */
    override fun onUserInfoLoaded(user: UserInfo) {
        usetInfo = user

        val tvUserName: TextView = requireView().findViewById(R.id.account_head_name)
        tvUserName.text = user.user.nickName

        val tvPhone: TextView = requireView().findViewById(R.id.account_head_account)
        tvPhone.text = user.user.mobile

        // The balance is requested only once user info has arrived, so onBalanceLoaded always
        // follows this callback.
        presenter.loadBalance()

        GlideHelper.getInstance().loadActivityImageCrop(mContext as Activity, user.user.userHeadPortait, requireView().findViewById<ImageView>(R.id.account_head_img))
        // Saves the server's username under AppSettings.usernameKey in shared preferences.
        BaseApplication.sp.putString(AppSettings.usernameKey, user.user.username)

        // Wired only after usetInfo is set, because the course and points handlers read
        // usetInfo.user.status.
        val llChangePwd: LinearLayout = requireView().findViewById(R.id.account_change_pwd_L)
        llChangePwd.setOnClickListener(this)

        val llInfo: LinearLayout = requireView().findViewById(R.id.account_info_L)
        llInfo.setOnClickListener(this)

        val llCourse: LinearLayout = requireView().findViewById(R.id.account_course_L)
        llCourse.setOnClickListener(this)

        val llIntegral: LinearLayout = requireView().findViewById(R.id.account_integral_L)
        llIntegral.setOnClickListener(this)
    }

    override fun onBalanceLoaded(balance: BalanceBean) {

        val tvAmt: TextView = requireView().findViewById(R.id.account_fragment_balance)
        // The label and the raw value are joined, so a virtualAmt of 50 shows as "金币 50".
        tvAmt.setText("金币 " +balance.virtualAmt)

        val tvIntegral: TextView = requireView().findViewById(R.id.account_fragment_integral)
        tvIntegral.setText("积分 "+ balance.integral)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the attachView call in initViews.
        presenter.detachView()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Each branch matches one row id, and an id that matches none does nothing.
        var _Model_account_id = v.getId();
         if (_Model_account_id == R.id.account_info_L) {
            openInfoPage();

        } else if (_Model_account_id == R.id.account_set_L) {
            openSettingsPage();

        } else if (_Model_account_id == R.id.account_change_pwd_L) {
            openChangePwdPage();

        } else if (_Model_account_id == R.id.account_balance_L) {
            openBalancePage()

        } else if (_Model_account_id == R.id.account_course_L) {
            openCoursePage();

        } else if (_Model_account_id == R.id.account_integral_L) {
            openIntegralPage();

        }else if (_Model_account_id == R.id.account_order_L) {
            openOrderListPage()

        }else if (_Model_account_id == R.id.account_update_L) {
            checkAppVersion();

        }else if (_Model_account_id == R.id.account_contact_L) {
            // The contact row opens ContaractActivity directly, without the status gate that the
            // order, course and points rows use.
            var intent = Intent(mContext, ContaractActivity::class.java)
            startActivity(intent)
        }else if (_Model_account_id == R.id.account_extra_L) {

        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a token saved or cleared while the page was hidden takes
        // effect when it returns.
        isLoggedIn = BaseApplication.sp.getString(AppSettings.tokenKey, "").isNotEmpty()
        if (isLoggedIn) {
            // The role is set to the student code here, so the student row is shown and the
            // password row is hidden; the teacher code would invert both.
            userRole = UserRole.STUDENT.code
            requireView().findViewById<LinearLayout>(R.id.account_student_L).visibility = if (userRole == UserRole.TEACHER.code) View.GONE else View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.pwd_L).visibility = if (userRole != UserRole.TEACHER.code) View.GONE else View.VISIBLE

            // Starts the chain onUserInfoLoaded, then loadBalance, then onBalanceLoaded; nothing
            // loads when no token is stored.
            presenter.loadUserInfo()
        }
    }

    private fun openSettingsPage() {
        var intent = Intent(activity, SetActivity::class.java)
        startActivity(intent)
    }

    private fun openOrderListPage() {

        // A stored cms status of "0" opens the order list at once. Otherwise nothing happens until
        // user info has loaded, and after that a user status of "1", "2" or "3" opens the info
        // page instead. For example, status "4" opens the list and status "2" opens the info page.
        if (BaseApplication.sp.getString(AppSettings.cmsStatusKey, "") == "0") {
            val intent = Intent(mContext, OrderListActivity::class.java)
            // Started through the host activity with request code 200, so the result goes to the
            // activity's onActivityResult and not to this fragment's.
            activity!!.startActivityForResult(intent, 200)
            return
        } else {
            if (!::usetInfo.isInitialized) return
            if (!usetInfo.user.status.equals("1") && !usetInfo.user.status.equals("2") && !usetInfo.user.status.equals("3")) {
                val intent = Intent(mContext, OrderListActivity::class.java)
                activity!!.startActivityForResult(intent, 200)
                return
            }
        }

        //跳转到用户信息界面进行信息修改以及补充
        openInfoPage()

    }

    private fun openCoursePage() {

        // Uses the same gate as openOrderListPage: cms status "0" opens the course list, and
        // otherwise a user status of "1", "2" or "3" leads to the info page.
        if (BaseApplication.sp.getString(AppSettings.cmsStatusKey, "") == "0") {
            val intent = Intent(activity, MyCourseActivity::class.java)
            startActivity(intent)
            return
        } else {
            if (!usetInfo.user.status.equals("1") && !usetInfo.user.status.equals("2") && !usetInfo.user.status.equals("3")) {
                val intent = Intent(activity, MyCourseActivity::class.java)
                startActivity(intent)
                return
            }
        }

        //跳转到用户信息界面进行信息修改以及补充
        openInfoPage()

    }

    private fun openIntegralPage() {

        // Uses the same cms-status and user-status gate for the points page.
        if (BaseApplication.sp.getString(AppSettings.cmsStatusKey, "") == "0") {
            val intent = Intent(mContext, IntegralActivity::class.java)
            startActivity(intent)
            return
        } else {
            if (!usetInfo.user.status.equals("1") && !usetInfo.user.status.equals("2") && !usetInfo.user.status.equals("3")) {
                val intent = Intent(mContext, IntegralActivity::class.java)
                startActivity(intent)
                return
            }
        }

        //跳转到用户信息界面进行信息修改以及补充
        openInfoPage()

    }

    private fun openBalancePage() {
        val intent = Intent(mContext, BalanceActivity::class.java)
        startActivity(intent)
    }

    private fun openChangePwdPage() {
        val intent = Intent(activity, ChangePwdActivity::class.java)
        startActivity(intent)
    }

    private fun openInfoPage() {

        val intent: Intent?
        if (this.userRole.equals(UserRole.STUDENT.code)) {
            intent = Intent(activity, StudentInfoActivity::class.java)
        } else {
            intent = Intent(activity, TeacherInfoActivity::class.java)
        }
        startActivity(intent)
    }



    private fun checkAppVersion() {
        val params = mutableMapOf<String,String>()
        params.put("app_type", "300427")
        // The installed version name is sent with the request.
        params.put("version", AndroidUtils.getVersionName(mContext))

        // ApiObserver receives the activity and true. A successful response goes to
        // showUpdateDialog, and onFailed does nothing with the code.
        NetworkApi.getService().getVersion(params, ApiObserver(activity, true, object : ApiCallback<VerSionBean> {
            override fun onSucceeded(bean: VerSionBean) {
                showUpdateDialog(bean)
            }
            override fun onFailed(code: Int) {

            }
        }))
    }

    fun showUpdateDialog(bean: VerSionBean) {
        // Clears UpdateManager's download directory before a new update check starts.
        UpdateManager.deleteFileOrDir(File(UpdateManager.downloadDir))
        val newVersion : String = "更新内容：\n" + bean.version_remark
        val update = UpdateManager(mContext)
        // The download link appends the firm source id, the server's url and app_version as query
        // parameters; for example, url a.apk and version 2.0 end in
        // "?firm_source_id=<id>&url=a.apk&app_version=2.0".
        update.checkForUpdate( mContext, newVersion,
            AppSettings.fileHost + "/file/file/pDownLoadFile"
                + "?firm_source_id=" + AppSettings.firmSourceId + "&url=" + bean.url + "&app_version=" + bean.app_version, bean.app_version)
    }
}
