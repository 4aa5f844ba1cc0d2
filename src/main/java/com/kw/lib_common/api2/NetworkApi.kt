package com.kw.lib_common.api2

import com.kw.lib_common.api.ApiService
import com.kw.lib_common.api2.http.ApiClient
import com.kw.lib_common.http.HttpResultMapper
import com.kw.lib_common.http.RxSchedulerTransformer
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.BalanceBean
import com.kw.lib_common.bean.BalanceDetailBean
import com.kw.lib_common.bean.BannerBean
import com.kw.lib_common.bean.BoardUrl
import com.kw.lib_common.bean.CatalogBean
import com.kw.lib_common.bean.Charpter
import com.kw.lib_common.bean.Chart
import com.kw.lib_common.bean.CourseBean
import com.kw.lib_common.bean.CourseDetailBean
import com.kw.lib_common.bean.CourseFile
import com.kw.lib_common.bean.CourseFileImage
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.Coustom
import com.kw.lib_common.bean.EvaBean
import com.kw.lib_common.bean.EventImage
import com.kw.lib_common.bean.FitBean
import com.kw.lib_common.bean.FitIDBean
import com.kw.lib_common.bean.GoodsStutas
import com.kw.lib_common.bean.IntegralBean
import com.kw.lib_common.bean.Invoice
import com.kw.lib_common.bean.JBInfo
import com.kw.lib_common.bean.Order
import com.kw.lib_common.bean.OrderList
import com.kw.lib_common.bean.PaySdkInfo
import com.kw.lib_common.bean.RecomendItem
import com.kw.lib_common.bean.RegisterBean
import com.kw.lib_common.bean.ScheduleBean
import com.kw.lib_common.bean.ScheduleDetailBean
import com.kw.lib_common.bean.Search
import com.kw.lib_common.bean.SelectClass
import com.kw.lib_common.bean.ShareBeanItem
import com.kw.lib_common.bean.StudyData
import com.kw.lib_common.bean.StudyRecordItem
import com.kw.lib_common.bean.UpCatalog
import com.kw.lib_common.bean.UpChangePWDBean
import com.kw.lib_common.bean.UpChart
import com.kw.lib_common.bean.UpDetailBean
import com.kw.lib_common.bean.UpFileBean
import com.kw.lib_common.bean.UpImageBean
import com.kw.lib_common.bean.UpInfoBean
import com.kw.lib_common.bean.UserInfo
import com.kw.lib_common.bean.VerSionBean
import com.kw.lib_common.bean.WatchLog
import com.kw.lib_common.bean.java.AnswerBean
import com.kw.lib_common.bean.java.AnswerPost
import com.kw.lib_common.bean.java.Topic
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.settings.AppSettings

import j.b0
import j.f0

/**
 * Every request method reads the shared companion field `service`, not per-instance state. Both
 * instances therefore send through whichever client the most recent create call installed.
 */
class NetworkApi private constructor() : RxSchedulerTransformer() {

    companion object {
        /**
         * This is null until `createPrimary` or `createSecondary` has run. Every request
         * dereferences it with `!!`, so calling any method first throws a NullPointerException.
         */
        private var service: ApiService? = null

        /**
         * Each call builds a new service from `ApiClient.create(2)` and replaces the shared field.
         * Callers still holding the secondary instance then also go through this client.
         */
        fun createPrimary(): NetworkApi {
            service = ApiClient.create(2).createService(ApiService::class.java)
            return Holder.primary
        }

        /**
         * This mirrors `createPrimary` with `ApiClient.create(1)`. Whichever create ran last
         * decides the client for every instance, so callers that alternate must call create again
         * right before their requests.
         */
        fun createSecondary(): NetworkApi {
            service = ApiClient.create(1).createService(ApiService::class.java)
            return Holder.secondary
        }
    }

    /**
     * The nested object is initialised on first access by the JVM's class initialisation. With the
     * private constructor, this makes these two the only instances ever created.
     */
    private object Holder {
        val primary: NetworkApi = NetworkApi()
        val secondary: NetworkApi = NetworkApi()
    }

    fun registerUser(
        map: MutableMap<String, String>,
        subscriber: f.a.q.a<RegisterBean>
    ) {
        // Every method follows this same shape. It builds the call from the current `service`,
        // applies `applySchedulers`, passes a fresh `HttpResultMapper` to `z`, then hands the
        // chain to `d` with the caller's subscriber. The method returns Unit, so results reach the
        // caller only through that subscriber.
        service!!.login(map).applySchedulers().z(HttpResultMapper())
            .d(subscriber)
    }

    fun uploadImages(params: MutableList<b0.c_2>, subscriber: f.a.q.a<UpImageBean>) {
        service!!.uploadFile(params).applySchedulers().z(HttpResultMapper()).d(subscriber)

    }

    fun checkFavorite(id: String, subscriber: f.a.q.a<Boolean>) {
        service!!.deleteEvaluation(id).applySchedulers().z(HttpResultMapper())
            .d(subscriber)

    }

    fun isSubscribed(map: MutableMap<String, String>, subscriber: f.a.q.a<Boolean>) {
        service!!.insertEvaluation(map).applySchedulers().z(HttpResultMapper())
            .d(subscriber)
    }

    fun verifyIdentity(map: MutableMap<String, String?>, subscriber: f.a.q.a<Boolean>) {
        service!!.updateEvaluation(map).applySchedulers().z(HttpResultMapper())
            .d(subscriber)
    }

    fun getStudentOrders(
        map: MutableMap<String, String?>,
        subscriber: f.a.q.a<OrderList>
    ) {
        service!!.getOrderDetail(map).applySchedulers().z(HttpResultMapper())
            .d(subscriber)
    }

    fun getPayUrl(map: MutableMap<String, String?>, subscriber: f.a.q.a<String>) {
        service!!.rechargeForApp(map).applySchedulers().z(HttpResultMapper())
            .d(subscriber)
    }

    fun getOrder(map: MutableMap<String, String?>, subscriber: f.a.q.a<Order>) {
        service!!.insertCourseOrder(map).applySchedulers().z(HttpResultMapper())
            .d(subscriber)
    }

    fun getVersion(map: MutableMap<String, String?>, subscriber: f.a.q.a<VerSionBean>) {
        service!!.checkVersion(map).applySchedulers().z(HttpResultMapper())
             .d(subscriber)
    }

    fun changePassword(pwdBean: UpChangePWDBean, subscriber: f.a.q.a<String?>) {
        service!!.updatePassword(pwdBean).applySchedulers().z(HttpResultMapper())
            .d(subscriber)
    }

    fun updateDetail(type: UpDetailBean, subscriber: f.a.q.a<String?>) {
        service!!.updateClassNumberById(type).applySchedulers().z(HttpResultMapper())
            .d(subscriber)
    }

    fun updateInfo(infoBean: UpInfoBean, subscriber: f.a.q.a<String?>) {
        service!!.updateUserInfo(infoBean).applySchedulers().z(HttpResultMapper())
            .d(subscriber)
    }

    fun getUserInfo(subscriber: f.a.q.a<UserInfo?>) {
        service!!.selectUserOne().applySchedulers().z(HttpResultMapper()).d(subscriber)

    }

    fun getCatalogs(id: UpCatalog, subscriber: f.a.q.a<ArrayList<CatalogBean>?>) {
        service!!.listUnitAndClassNumber(id).applySchedulers().z(HttpResultMapper())
             .d(subscriber)
    }

    fun getSelectClass(subscriber: f.a.q.a<SelectClass?>) {
        service!!.selectIsClass().applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getCourseDetail(id: String, subscriber: f.a.q.a<CourseDetailBean?>) {
        service!!.selectLiveCourseById(id).applySchedulers().z(HttpResultMapper())
             .d(subscriber)
    }

    fun getEventImage(id: String, subscriber: f.a.q.a<EventImage?>) {
        service!!.getCourseWare(id).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }


    fun getFileUrl(id: String, subscriber: f.a.q.a<String?>) {
        service!!.getVideoUrl(id).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun searchCourses(name: String, subscriber: f.a.q.a<Search?>) {
        service!!.searchCourseByName(name).applySchedulers().z(HttpResultMapper())
             .d(subscriber)
    }

    /**
     * Only a type of exactly 1 goes to `deleteCourseEnshrine`. Every other value, including 0 or
     * negatives, goes to `insertCourseEnshrine`.
     */
    fun queryByType(
        type: Int,
        map: MutableMap<String, String?>, subscriber: f.a.q.a<Boolean?>
    ) {
        if (type == 1) {
            service!!.deleteCourseEnshrine(map).applySchedulers()
                .z(HttpResultMapper()).d(subscriber)
        } else {
            service!!.insertCourseEnshrine(map).applySchedulers()
                .z(HttpResultMapper()).d(subscriber)
        }

    }

    fun getCourseItem(id: String, subscriber: f.a.q.a<CourseItem?>) {
        service!!.selectIsShopById(id).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getShareItems(id: String, subscriber: f.a.q.a<MutableList<ShareBeanItem?>?>) {
        service!!.selectShareUrlByChapterId(id).applySchedulers().z(HttpResultMapper())
             .d(subscriber)
    }

    fun getHotItems(map: MutableMap<String, String?>, subscriber: f.a.q.a<MutableList<RecomendItem>>) {
        service!!.listMTAll(map).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getRecommendItems(map: MutableMap<String, String?>, subscriber: f.a.q.a<MutableList<RecomendItem>>) {
        service!!.listMT(map).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }


    fun getCouponCode(
        map: MutableMap<String?, String?>,
        subscriber: f.a.q.a<String?>
    ) {
        service!!.viewVideoLog(map).applySchedulers().z(HttpResultMapper()).d(
            subscriber
        )
    }

    fun isEnrolled(
        map: MutableMap<String, String>,
        subscriber: f.a.q.a<Boolean?>
    ) {
        service!!.insertViewRecord(map).applySchedulers().z(HttpResultMapper())
             .d(subscriber)
    }

    fun getVerifyStatus(map: MutableMap<String, String>, subscriber: f.a.q.a<String?>) {
        service!!.applyRefund(map).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }
    fun applyInvoice(map: MutableMap<String, String>, subscriber: f.a.q.a<String?>) {
        service!!.applyInvoiceVali(map).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getJBInfo(map: MutableMap<String, String?>, subscriber: f.a.q.a<JBInfo?>) {
        service!!.selectJBInfo(map).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getBanner(type: String, subscriber: f.a.q.a<BannerBean?>) {
        service!!.listAd(type).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getBoardUrls(id: String, subscriber: f.a.q.a<MutableMap<String, BoardUrl>?>) {
        service!!.getMpuLink(id).applySchedulers().z(HttpResultMapper()).d(subscriber)

    }

    /**
     * The request depends only on the `cluePage` entry. "2" and "-5" share one request, and "0"
     * and "1" share another. A missing key, a null value or any other string matches no branch, so
     * no request is made and the subscriber is never called.
     */
    fun getCourseByClue(
        map: MutableMap<String, String?>,
        subscriber: f.a.q.a<CourseBean?>
    ) {
        // These are exact string comparisons. A value such as " 2" or "02" does not match.
        if (map["cluePage"] == "2" || map["cluePage"] == "-5") {
            service!!.selectCourseEnshrineByUserId(map).applySchedulers()
                .z(HttpResultMapper()).d(subscriber)
        } else if (map["cluePage"] == "0" || map["cluePage"] == "1") {
            service!!.selectCourseByCluePage(map).applySchedulers().z(HttpResultMapper()).d(subscriber)
        } else if (map["cluePage"] == "6") {
            service!!.myTeacherCourseList(map).applySchedulers().z(HttpResultMapper())
                 .d(subscriber)
        } else if (map["cluePage"] == "7") {
            service!!.myCourseList(map).applySchedulers().z(HttpResultMapper())
                .d(subscriber)
        }
    }

    fun getIntegral(
        map: MutableMap<String, String?>,
        subscriber: f.a.q.a<IntegralBean?>
    ) {
        service!!.selectBalanceById(map).applySchedulers().z(HttpResultMapper())
             .d(subscriber)
    }

    fun getCourseStatus(id: String, subscriber: f.a.q.a<String?>) {
        service!!.getShareId(id).applySchedulers().z(HttpResultMapper())
             .d(subscriber)
    }

    fun getCourseTip(
        id: String, subscriber: f.a.q.a<String?>
    ) {
        service!!.selectShareIntegerNum(id).applySchedulers()
            .z(HttpResultMapper()).d(subscriber)
    }

    fun isFavorite(
        map: MutableMap<String, String?>,
        subscriber: f.a.q.a<Boolean?>
    ) {
        service!!.feedback(map).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getPrepayId(map: MutableMap<String, String?>, subscriber: f.a.q.a<String?>) {
        service!!.deleteCourseOrder(map).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun uploadByPath(path: f0, subscriber: f.a.q.a<String?>) {
        service!!.getOssUrl(path).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getTimeSlots(
        time: String,
        subscriber: f.a.q.a<ArrayList<String?>?>
    ) {
        service!!.selectCourseByTime(time).applySchedulers().z(HttpResultMapper())
             .d(subscriber)
    }

    fun getPaySdkInfo(
        map: MutableMap<String, String?>,
        subscriber: f.a.q.a<PaySdkInfo?>
    ) {
        service!!.getPayUrl(map).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    /**
     * Both ids are passed positionally to `payCourseByIntegral`, course id first, so swapping the
     * arguments at a call site compiles without error.
     */
    fun confirmCoursePay(courseId: String, orderId: String, subscriber: f.a.q.a<String?>) {
        service!!.payCourseByIntegral(courseId, orderId)
            .applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getCourseList(map: MutableMap<String, String?>, subscriber: f.a.q.a<CourseBean?>) {
        service!!.courseCenterList(map).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getCourseCatalog(map: MutableMap<String, String?>, subscriber: f.a.q.a<CourseBean?>) {
        service!!.queryMyShopCourses(map).applySchedulers()
            .z(HttpResultMapper()).d(subscriber)
    }

    /**
     * The endpoint is chosen by the stored identity under `AppSettings.identityKey`. If nothing is
     * stored, the lookup falls back to the supplied default.
     */
    fun getSchedule(map: MutableMap<String, String?>, subscriber: f.a.q.a<ScheduleBean?>) {
        // Preferences are read separately for each branch, so the two comparisons may see
        // different values if the setting changes in between.
        if (UserRole.STUDENT.code == BaseApplication.sharedPrefs.getString(
                AppSettings.identityKey,
                ""
            )
        ) {
            service!!.listStuAndTea(map).applySchedulers().z(HttpResultMapper())
                .d(subscriber)
        } else if (UserRole.TEACHER.code == BaseApplication.sharedPrefs.getString(
                AppSettings.identityKey,
                ""
            )
        ) {
            service!!.listStuAndTeaSchedule(map).applySchedulers()
                .z(HttpResultMapper()).d(subscriber)
        }
    }

    fun getCourseInfo(map: MutableMap<String, String?>, subscriber: f.a.q.a<String?>) {
        service!!.cancelCourseOrder(map)
            .applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getAppToken(subscriber: f.a.q.a<String?>) {
        service!!.selectFirmStatus().applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getTopic(id: String, subscriber: f.a.q.a<Topic?>) {
        service!!.findQuestionById(id).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getFitness(fit: FitIDBean, subscriber: f.a.q.a<FitBean?>) {
        service!!.listSubjects(fit).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    /**
     * Unlike `getSchedule`, the identity comes from the caller rather than from preferences.
     */
    fun getChapter(
        identity: String,
        map: MutableMap<String, String?>,
        subscriber: f.a.q.a<Charpter?>
    ) {
        // Anything that is not exactly the student code, including an empty or unknown identity,
        // is sent to the teacher endpoint.
        if (identity == UserRole.STUDENT.code) {
            service!!.queryChapterLearningRecord(map).applySchedulers()
                .z(HttpResultMapper()).d(subscriber)
        } else {
            service!!.queryChapterTeaRecord(map).applySchedulers()
                .z(HttpResultMapper()).d(subscriber)
        }
    }

    fun checkCoupon(
        map: MutableMap<String, String?>,
        subscriber: f.a.q.a<Boolean?>
    ) {
        service!!.insertComment(map).applySchedulers().z(HttpResultMapper())
             .d(subscriber)
    }

    fun getScheduleDetail(string: String, subscriber: f.a.q.a<ScheduleDetailBean?>) {
        service!!.findChapterOneById(string).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getCustomInfo(subscriber: f.a.q.a<Coustom?>) {
        service!!.refreshUserToken().applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getCharts(map: MutableMap<String, String?>, subscriber: f.a.q.a<MutableList<Chart>?>) {
        service!!.listComment(map).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getChartData(id: UpChart, subscriber: f.a.q.a<MutableList<Chart>?>) {
        service!!.selectMangoDB(id).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getOrderList(map: MutableMap<String, String?>, subscriber: f.a.q.a<OrderList?>) {
        service!!.getMyOrderPage(map).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getBalance(subscriber: f.a.q.a<BalanceBean?>) {
        service!!.getBalance().applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getInvoices(id: String, subscriber: f.a.q.a<MutableList<Invoice?>?>) {
        service!!.queryInvoiceByOrderId(id).applySchedulers().z(HttpResultMapper())
             .d(subscriber)
    }

    fun getBalanceDetail(
        map: MutableMap<String, String?>,
        subscriber: f.a.q.a<BalanceDetailBean?>
    ) {
        service!!.getAccountVirtualDetail(map).applySchedulers().z(HttpResultMapper())
             .d(subscriber)
    }

    fun getEvaluation(courseId: UpCatalog, subscriber: f.a.q.a<EvaBean?>) {
        service!!.listEvaluation(courseId).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getSignedUrl(map: MutableMap<String?, String?>, subscriber: f.a.q.a<String?>) {
        service!!.toRetrievePwd(map).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getOrderNo(map: MutableMap<String, String>, subscriber: f.a.q.a<String?>) {
        service!!.selectOrderNo(map).applySchedulers().z(HttpResultMapper())
            .d(subscriber)
    }

    /**
     * This uses the same routing rule as `getChapter`. Only the exact student code reaches the
     * learning-record request, and every other identity uses the teacher request.
     */
    fun getStudyRecords(
        identity: String,
        map: MutableMap<String, String?>,
        subscriber: f.a.q.a<MutableList<StudyRecordItem>?>
    ) {
        if (identity == UserRole.STUDENT.code) {
            service!!.queryChapterLearnRecordChart(map).applySchedulers()
                .z(HttpResultMapper()).d(subscriber)
        } else {
            service!!.queryChapterTeaRecordChart(map).applySchedulers()
                .z(HttpResultMapper()).d(subscriber)
        }

    }

    fun getStudyData(type: String, subscriber: f.a.q.a<StudyData?>) {
        service!!.selectCenter(type).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    /**
     * When `wxIden` is true, the phone number goes to `getWXRegisterMsg`. Otherwise it goes to
     * `getRegisterMsg`.
     */
    fun requestSmsCode(wxIden: Boolean, phone: String, subscriber: f.a.q.a<String?>) {
        if (wxIden) {
            service!!.getWXRegisterMsg(phone).applySchedulers().z(HttpResultMapper())
                .d(subscriber)
        } else {
            service!!.getRegisterMsg(phone).applySchedulers().z(HttpResultMapper())
                .d(subscriber)
        }
    }

    fun registerByCode(code: String, subscriber: f.a.q.a<RegisterBean?>) {
        service!!.wxLoginAndroid(code).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    /**
     * The branch depends on the map's `isBind` entry. The same map is forwarded unchanged to
     * whichever request is chosen.
     */
    fun bindAccount(
        map: MutableMap<String, String?>,
        subscriber: f.a.q.a<RegisterBean?>
    ) {
        // Only the exact string "1" selects `wxToRegister`. A missing key, a null value or any
        // other string selects `registerToUser`.
        if (map["isBind"] == "1") {
            service!!.wxToRegister(map).applySchedulers().z(HttpResultMapper())
                .d(subscriber)
        } else {
            service!!.registerToUser(map).applySchedulers().z(HttpResultMapper())
                .d(subscriber)
        }
    }

    fun getWatchLog(map: MutableMap<String, String?>, subscriber: f.a.q.a<WatchLog?>) {
        service!!.chapterUserLog(map).applySchedulers().z(HttpResultMapper())
             .d(subscriber)
    }

    fun getCourseFiles(id: UpChart, subscriber: f.a.q.a<MutableList<CourseFile>?>) {
        service!!.selectCourseChapterWareRel(id)
            .applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun uploadFile(
        fileBean: UpFileBean,
        subscriber: f.a.q.a<List<CourseFileImage>?>
    ) {
        service!!.getImagebyUrl(fileBean).applySchedulers().z(HttpResultMapper())
             .d(subscriber)
    }

    fun getVerifyState(id: String, subscriber: f.a.q.a<String?>) {
        service!!.getRecording(id).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun getGoodsStatus(map: MutableMap<String, String?>, subscriber: f.a.q.a<GoodsStutas?>) {
        service!!.isCanPayCourse(map).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun saveAnswer(answerPost: AnswerBean, subscriber: f.a.q.a<String?>) {
        service!!.submitAnswer(answerPost).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun submitAnswer(answerPost: AnswerPost, subscriber: f.a.q.a<AnswerBean?>) {
        service!!.answerQuestion(answerPost).applySchedulers().z(HttpResultMapper()).d(subscriber)
    }

    fun sendVerifyCode(phone: String, subscriber: f.a.q.a<String?>) {
        service!!.getForgotPwdMsg(phone).applySchedulers().z(HttpResultMapper())
         .d(subscriber)
    }


}
