/*
 * Exposes one method per backend request over an ApiService. Each method builds the service call,
 * passes it through the inherited applySchedulers, maps the result with HttpResultMapper and
 * subscribes the caller's DisposableObserver, so data and errors reach the caller only through
 * that observer. Holder keeps two NetworkApi instances. createPrimary and createSecondary each
 * install a freshly built service into one of them and return it. Every companion accessor but
 * factory calls one of those two functions, and factory's members do the same. A few methods
 * choose among endpoints by a flag, a map entry or the stored user role.
 */
package com.kw.lib_common.api2

import com.kw.lib_common.api.ApiService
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

import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Every request method reads the instance's own `service` field. Each instance therefore sends
 * through the client that its own create call installed.
 */
class NetworkApi private constructor() : RxSchedulerTransformer() {

    /**
     * This is null until the matching `createPrimary` or `createSecondary` has run. Every request
     * dereferences it with `!!`, so calling any method first throws a NullPointerException.
     */
    private var service: ApiService? = null

    /**
     * JvmStatic lets Java code call these accessors as static methods on NetworkApi. Apart from
     * uploadApi and factory, each one rebuilds the secondary instance's service and returns that
     * instance.
     */
    companion object {
        /**
         * Each call builds a new service from `ApiClient.create(2)` and replaces the primary
         * instance's field. The secondary instance keeps its own client.
         */
        fun createPrimary(): NetworkApi {
            // The fully qualified name is required because inside NetworkApi the simple name
            // ApiClient resolves to the nested ApiClient object, which has no create function.
            Holder.primary.service = com.kw.lib_common.http.ApiClient.create(2).createService(ApiService::class.java)
            return Holder.primary
        }

        /**
         * This mirrors `createPrimary` with `ApiClient.create(1)`, replacing only the secondary
         * instance's field.
         */
        fun createSecondary(): NetworkApi {
            Holder.secondary.service = com.kw.lib_common.http.ApiClient.create(1).createService(ApiService::class.java)
            return Holder.secondary
        }

        // The facade under each name its callers use: requests go to the main API host, uploads
        // to the file host.
        @JvmStatic fun getService() = createSecondary()
        /**
         * All six functions are interchangeable. Each one replaces the service on the single
         * Holder.secondary object and returns that same object, so a later lookup also swaps the
         * service seen by anyone still holding an earlier result.
         */
        @JvmStatic fun getInstance() = createSecondary()
        @JvmStatic fun getApiService() = createSecondary()
        @JvmStatic fun getFactory() = createSecondary()
        @JvmStatic fun getApi() = createSecondary()
        @JvmStatic fun api() = createSecondary()
        /**
         * Without JvmName this getter would compile to getInstance(), which clashes with the
         * JvmStatic getInstance() above. Java callers reach the property as instanceOf().
         */
        val instance @JvmName("instanceOf") get() = createSecondary()
        /**
         * Renamed for the same reason: its default getter getApi() would clash with the getApi()
         * function.
         */
        val api @JvmName("apiOf") get() = createSecondary()
        /**
         * This is the only accessor that hands out the primary instance, whose service comes from
         * ApiClient.create(2).
         */
        val uploadApi get() = createPrimary()
        /**
         * ApiClient here resolves to the nested NetworkApi.ApiClient object, not the http client.
         * As a result, factory.instance and factory.getInstance() also yield the secondary
         * instance.
         */
        val factory get() = ApiClient
    }

    object ApiClient {
        /**
         * JvmName keeps this getter from clashing with the getInstance() function below on the
         * JVM.
         */
        val instance @JvmName("instanceOf") get() = createSecondary()
        fun getInstance() = createSecondary()
    }

    /**
     * Delegates to the inherited one-argument applySchedulers. The extension's receiver compiles
     * to a parameter, so without the separate JVM name it would share that method's name and
     * argument list.
     */
    @JvmName("schedule")
    private fun <T> Observable<T>.applySchedulers(): Observable<T> = applySchedulers(this)

    /**
     * As a Kotlin object, Holder creates both instances together on first access. Each instance
     * starts with a null service until its create function runs.
     */
    private object Holder {
        val primary: NetworkApi = NetworkApi()
        val secondary: NetworkApi = NetworkApi()
    }

    /**
     * Sends the map through the service's login call and delivers the mapped RegisterBean.
     */
    fun registerUser(
        map: Map<String, String?>,
        subscriber: DisposableObserver<RegisterBean>
    ) {
        // HttpResultMapper turns each raw response into the value the subscriber is typed for, and
        // anything it throws reaches the subscriber's onError. subscribe returns nothing here
        // because the DisposableObserver is itself the handle a caller disposes.
        service!!.login(map).applySchedulers().map(HttpResultMapper())
            .subscribe(subscriber)
    }

    /**
     * Sends all given multipart parts in a single uploadFile request and delivers an UpImageBean.
     */
    fun uploadImages(params: MutableList<MultipartBody.Part>, subscriber: DisposableObserver<UpImageBean>) {
        service!!.uploadFile(params).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)

    }

    /**
     * Issues the service's deleteEvaluation with this id. The Boolean the subscriber receives is
     * whatever HttpResultMapper yields for that call.
     */
    fun checkFavorite(id: String, subscriber: DisposableObserver<Boolean>) {
        service!!.deleteEvaluation(id).applySchedulers().map(HttpResultMapper())
            .subscribe(subscriber)

    }

    /**
     * Posts the map through insertEvaluation and delivers a Boolean.
     */
    fun isSubscribed(map: MutableMap<String, String>, subscriber: DisposableObserver<Boolean>) {
        service!!.insertEvaluation(map).applySchedulers().map(HttpResultMapper())
            .subscribe(subscriber)
    }

    /**
     * Posts the map through updateEvaluation and delivers a Boolean.
     */
    fun verifyIdentity(map: MutableMap<String, String?>, subscriber: DisposableObserver<Boolean>) {
        service!!.updateEvaluation(map).applySchedulers().map(HttpResultMapper())
            .subscribe(subscriber)
    }

    /**
     * Calls getOrderDetail with the map and delivers an OrderList.
     */
    fun getStudentOrders(
        map: Map<String, String?>,
        subscriber: DisposableObserver<OrderList>
    ) {
        service!!.getOrderDetail(map).applySchedulers().map(HttpResultMapper())
            .subscribe(subscriber)
    }

    /**
     * Calls rechargeForApp, not the service's getPayUrl. The service's getPayUrl is reached
     * through getPaySdkInfo instead.
     */
    fun getPayUrl(map: Map<String, String?>, subscriber: DisposableObserver<String>) {
        service!!.rechargeForApp(map).applySchedulers().map(HttpResultMapper())
            .subscribe(subscriber)
    }

    /**
     * Calls insertCourseOrder and delivers the resulting Order.
     */
    fun getOrder(map: MutableMap<String, String?>, subscriber: DisposableObserver<Order>) {
        service!!.insertCourseOrder(map).applySchedulers().map(HttpResultMapper())
            .subscribe(subscriber)
    }

    fun getVersion(map: Map<String, String?>, subscriber: DisposableObserver<VerSionBean>) {
        service!!.checkVersion(map).applySchedulers().map(HttpResultMapper())
             .subscribe(subscriber)
    }

    fun changePassword(pwdBean: UpChangePWDBean, subscriber: DisposableObserver<String?>) {
        service!!.updatePassword(pwdBean).applySchedulers().map(HttpResultMapper())
            .subscribe(subscriber)
    }

    fun updateDetail(type: UpDetailBean, subscriber: DisposableObserver<String?>) {
        service!!.updateClassNumberById(type).applySchedulers().map(HttpResultMapper())
            .subscribe(subscriber)
    }

    fun updateInfo(infoBean: UpInfoBean, subscriber: DisposableObserver<String?>) {
        service!!.updateUserInfo(infoBean).applySchedulers().map(HttpResultMapper())
            .subscribe(subscriber)
    }

    /**
     * Takes no arguments; selectUserOne decides whose info to return.
     */
    fun getUserInfo(subscriber: DisposableObserver<UserInfo?>) {
        service!!.selectUserOne().applySchedulers().map(HttpResultMapper()).subscribe(subscriber)

    }

    fun getCatalogs(id: UpCatalog, subscriber: DisposableObserver<ArrayList<CatalogBean>?>) {
        service!!.listUnitAndClassNumber(id).applySchedulers().map(HttpResultMapper())
             .subscribe(subscriber)
    }

    fun getSelectClass(subscriber: DisposableObserver<SelectClass?>) {
        service!!.selectIsClass().applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun getCourseDetail(id: String, subscriber: DisposableObserver<CourseDetailBean?>) {
        service!!.selectLiveCourseById(id).applySchedulers().map(HttpResultMapper())
             .subscribe(subscriber)
    }

    /**
     * This method and getWareInfo both call getCourseWare. Here the whole EventImage is delivered.
     */
    fun getEventImage(id: String, subscriber: DisposableObserver<EventImage?>) {
        service!!.getCourseWare(id).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /** The courseware's file address. */
    fun getWareInfo(id: String, subscriber: DisposableObserver<String?>) {
        // A second map keeps only wareFilePath. RxJava 2 forbids a null result from map, so a null
        // wareFilePath ends the stream with onError instead of onNext.
        service!!.getCourseWare(id).applySchedulers().map(HttpResultMapper()).map { it.wareFilePath }.subscribe(subscriber)
    }


    fun getFileUrl(id: String, subscriber: DisposableObserver<String?>) {
        service!!.getVideoUrl(id).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun searchCourses(name: String, subscriber: DisposableObserver<Search?>) {
        service!!.searchCourseByName(name).applySchedulers().map(HttpResultMapper())
             .subscribe(subscriber)
    }

    /**
     * A type of exactly 1 goes to deleteCourseEnshrine. Every other value, such as 0 or 2, goes to
     * insertCourseEnshrine with the same map.
     */
    fun queryByType(
        type: Int,
        map: MutableMap<String, String?>, subscriber: DisposableObserver<Boolean?>
    ) {
        if (type == 1) {
            service!!.deleteCourseEnshrine(map).applySchedulers()
                .map(HttpResultMapper()).subscribe(subscriber)
        } else {
            service!!.insertCourseEnshrine(map).applySchedulers()
                .map(HttpResultMapper()).subscribe(subscriber)
        }

    }

    fun getCourseItem(id: String, subscriber: DisposableObserver<CourseItem?>) {
        service!!.selectIsShopById(id).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * Both the list and its items may be null in what the subscriber receives.
     */
    fun getShareItems(id: String, subscriber: DisposableObserver<MutableList<ShareBeanItem?>?>) {
        service!!.selectShareUrlByChapterId(id).applySchedulers().map(HttpResultMapper())
             .subscribe(subscriber)
    }

    fun getHotItems(map: MutableMap<String, String?>, subscriber: DisposableObserver<MutableList<RecomendItem>>) {
        service!!.listMTAll(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun getRecommendItems(map: Map<String, String?>, subscriber: DisposableObserver<MutableList<RecomendItem>>) {
        service!!.listMT(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }


    /**
     * viewVideoLog takes a map whose keys may also be null, unlike the other map parameters in
     * this class.
     */
    fun getCouponCode(
        map: MutableMap<String?, String?>,
        subscriber: DisposableObserver<String?>
    ) {
        service!!.viewVideoLog(map).applySchedulers().map(HttpResultMapper()).subscribe(
            subscriber
        )
    }

    fun isEnrolled(
        map: Map<String, String?>,
        subscriber: DisposableObserver<Boolean?>
    ) {
        service!!.insertViewRecord(map).applySchedulers().map(HttpResultMapper())
             .subscribe(subscriber)
    }

    /**
     * Calls applyRefund with the map and delivers a String.
     */
    fun getVerifyStatus(map: Map<String, String?>, subscriber: DisposableObserver<String?>) {
        service!!.applyRefund(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }
    fun applyInvoice(map: Map<String, String?>, subscriber: DisposableObserver<String?>) {
        service!!.applyInvoiceVali(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun getJBInfo(map: Map<String, String?>, subscriber: DisposableObserver<JBInfo?>) {
        service!!.listLiveClass(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun getBanner(type: String, subscriber: DisposableObserver<BannerBean?>) {
        service!!.listAd(type).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * Delivers a map from string keys to BoardUrl, as returned by getMpuLink for this id.
     */
    fun getBoardUrls(id: String, subscriber: DisposableObserver<MutableMap<String, BoardUrl>?>) {
        service!!.getMpuLink(id).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)

    }

    /**
     * The cluePage entry picks the endpoint. "2" or "-5" goes to selectCourseEnshrineByUserId, "0"
     * or "1" to selectCourseByCluePage, "6" to myTeacherCourseList, "7" to myCourseList and "-6"
     * to queryMyShopCourse. Any other value, or no cluePage key, sends no request, and the
     * subscriber receives no event.
     */
    fun getCourseByClue(
        map: Map<String, String?>,
        subscriber: DisposableObserver<CourseBean?>
    ) {
        // The comparisons are exact string matches, so a cluePage of "01" matches nothing.
        // Whichever branch runs receives the same map, cluePage included.
        if (map["cluePage"] == "2" || map["cluePage"] == "-5") {
            service!!.selectCourseEnshrineByUserId(map).applySchedulers()
                .map(HttpResultMapper()).subscribe(subscriber)
        } else if (map["cluePage"] == "0" || map["cluePage"] == "1") {
            service!!.selectCourseByCluePage(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
        } else if (map["cluePage"] == "6") {
            service!!.myTeacherCourseList(map).applySchedulers().map(HttpResultMapper())
                 .subscribe(subscriber)
        } else if (map["cluePage"] == "7") {
            service!!.myCourseList(map).applySchedulers().map(HttpResultMapper())
                .subscribe(subscriber)
        } else if (map["cluePage"] == "-6") {
            // This is the same endpoint getCourseCatalog calls.
            service!!.queryMyShopCourse(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
        }
    }

    fun getIntegral(
        map: Map<String, String?>,
        subscriber: DisposableObserver<IntegralBean?>
    ) {
        service!!.selectBalanceById(map).applySchedulers().map(HttpResultMapper())
             .subscribe(subscriber)
    }

    fun getCourseStatus(id: String, subscriber: DisposableObserver<String?>) {
        service!!.getShareId(id).applySchedulers().map(HttpResultMapper())
             .subscribe(subscriber)
    }

    fun getCourseTip(
        id: String, subscriber: DisposableObserver<String?>
    ) {
        service!!.selectShareIntegerNum(id).applySchedulers()
            .map(HttpResultMapper()).subscribe(subscriber)
    }

    fun isFavorite(
        map: Map<String, String?>,
        subscriber: DisposableObserver<Boolean?>
    ) {
        service!!.feedback(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * Calls deleteCourseOrder with the map and delivers a String.
     */
    fun getPrepayId(map: Map<String, String?>, subscriber: DisposableObserver<String?>) {
        service!!.deleteCourseOrder(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * Sends the RequestBody to getOssUrl and delivers the returned String.
     */
    fun uploadByPath(path: RequestBody, subscriber: DisposableObserver<String?>) {
        service!!.getOssUrl(path).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun getTimeSlots(
        time: String,
        subscriber: DisposableObserver<ArrayList<String?>?>
    ) {
        service!!.selectCourseByTime(time).applySchedulers().map(HttpResultMapper())
             .subscribe(subscriber)
    }

    /**
     * Calls the service's getPayUrl and delivers a PaySdkInfo. This class's own getPayUrl calls
     * rechargeForApp instead.
     */
    fun getPaySdkInfo(
        map: MutableMap<String, String?>,
        subscriber: DisposableObserver<PaySdkInfo?>
    ) {
        service!!.getPayUrl(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * courseId and orderId are passed to payCourseByIntegral positionally, in that order.
     */
    fun confirmCoursePay(courseId: String, orderId: String, subscriber: DisposableObserver<String?>) {
        service!!.payCourseByIntegral(courseId, orderId)
            .applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun getCourseList(map: Map<String, String?>, subscriber: DisposableObserver<CourseBean?>) {
        service!!.courseCenterList(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun getCourseCatalog(map: Map<String, String?>, subscriber: DisposableObserver<CourseBean?>) {
        service!!.queryMyShopCourse(map).applySchedulers()
            .map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * The role is read from shared preferences under AppSettings.identityKey. A student code calls
     * listStuAndTea and a teacher code calls listStuAndTeaSchedule. Any other stored value sends
     * nothing. Preferences are read a second time only when the first read did not match the
     * student code.
     */
    fun getSchedule(map: Map<String, String?>, subscriber: DisposableObserver<ScheduleBean?>) {
        if (UserRole.STUDENT.code == BaseApplication.sharedPrefs.getString(
                AppSettings.identityKey,
                ""
            )
        ) {
            service!!.listStuAndTea(map).applySchedulers().map(HttpResultMapper())
                .subscribe(subscriber)
        } else if (UserRole.TEACHER.code == BaseApplication.sharedPrefs.getString(
                AppSettings.identityKey,
                ""
            )
        ) {
            service!!.listStuAndTeaSchedule(map).applySchedulers()
                .map(HttpResultMapper()).subscribe(subscriber)
        }
    }

    /**
     * Calls cancelCourseOrder with the map and delivers a String.
     */
    fun getCourseInfo(map: Map<String, String?>, subscriber: DisposableObserver<String?>) {
        service!!.cancelCourseOrder(map)
            .applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * Calls selectFirmStatus with no arguments and delivers a String.
     */
    fun getAppToken(subscriber: DisposableObserver<String?>) {
        service!!.selectFirmStatus().applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun getTopic(id: String, subscriber: DisposableObserver<Topic?>) {
        service!!.findQuestionById(id).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun getFitness(fit: FitIDBean, subscriber: DisposableObserver<FitBean?>) {
        service!!.listSubjects(fit).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * Unlike getSchedule, only the student code is tested here. An identity equal to
     * UserRole.STUDENT.code uses queryChapterLearningRecord, and any other identity, teacher or
     * not, uses queryChapterTeaRecord.
     */
    fun getChapter(
        identity: String,
        map: Map<String, String?>,
        subscriber: DisposableObserver<Charpter?>
    ) {
        if (identity == UserRole.STUDENT.code) {
            service!!.queryChapterLearningRecord(map).applySchedulers()
                .map(HttpResultMapper()).subscribe(subscriber)
        } else {
            service!!.queryChapterTeaRecord(map).applySchedulers()
                .map(HttpResultMapper()).subscribe(subscriber)
        }
    }

    /**
     * Posts the map through insertComment and delivers a Boolean.
     */
    fun checkCoupon(
        map: MutableMap<String, String?>,
        subscriber: DisposableObserver<Boolean?>
    ) {
        service!!.insertComment(map).applySchedulers().map(HttpResultMapper())
             .subscribe(subscriber)
    }

    fun getScheduleDetail(string: String, subscriber: DisposableObserver<ScheduleDetailBean?>) {
        service!!.findChapterOneById(string).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * Calls refreshUserToken and delivers its mapped result as a Coustom.
     */
    fun getCustomInfo(subscriber: DisposableObserver<Coustom?>) {
        service!!.refreshUserToken().applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * getCharts and getChartData both deliver a list of Chart. This one sends a map to
     * listComment, while getChartData sends an UpChart to selectMangoDB.
     */
    fun getCharts(map: MutableMap<String, String?>, subscriber: DisposableObserver<MutableList<Chart>?>) {
        service!!.listComment(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun getChartData(id: UpChart, subscriber: DisposableObserver<MutableList<Chart>?>) {
        service!!.selectMangoDB(id).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun getOrderList(map: Map<String, String?>, subscriber: DisposableObserver<OrderList?>) {
        service!!.getMyOrderPage(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun getBalance(subscriber: DisposableObserver<BalanceBean?>) {
        service!!.getBalance().applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * Delivers the invoices queryInvoiceByOrderId returns for this id; the list and its items may
     * be null.
     */
    fun getInvoices(id: String, subscriber: DisposableObserver<MutableList<Invoice?>?>) {
        service!!.queryInvoiceByOrderId(id).applySchedulers().map(HttpResultMapper())
             .subscribe(subscriber)
    }

    fun getBalanceDetail(
        map: Map<String, String?>,
        subscriber: DisposableObserver<BalanceDetailBean?>
    ) {
        service!!.getAccountVirtualDetail(map).applySchedulers().map(HttpResultMapper())
             .subscribe(subscriber)
    }

    fun getEvaluation(courseId: UpCatalog, subscriber: DisposableObserver<EvaBean?>) {
        service!!.listEvaluation(courseId).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * Calls toRetrievePwd with the map and delivers a String.
     */
    fun getSignedUrl(map: Map<String, String?>, subscriber: DisposableObserver<String?>) {
        service!!.toRetrievePwd(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun getOrderNo(map: MutableMap<String, String>, subscriber: DisposableObserver<String?>) {
        service!!.selectOrderNo(map).applySchedulers().map(HttpResultMapper())
            .subscribe(subscriber)
    }

    /**
     * Same split as getChapter. The student code goes to queryChapterLearnRecordChart, and
     * anything else goes to queryChapterTeaRecordChart.
     */
    fun getStudyRecords(
        identity: String,
        map: Map<String, String?>,
        subscriber: DisposableObserver<MutableList<StudyRecordItem>?>
    ) {
        if (identity == UserRole.STUDENT.code) {
            service!!.queryChapterLearnRecordChart(map).applySchedulers()
                .map(HttpResultMapper()).subscribe(subscriber)
        } else {
            service!!.queryChapterTeaRecordChart(map).applySchedulers()
                .map(HttpResultMapper()).subscribe(subscriber)
        }

    }

    fun getStudyData(type: String, subscriber: DisposableObserver<StudyData?>) {
        service!!.selectCenter(type).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * When wxIden is true the code is requested through getWXRegisterMsg; when it is false,
     * through getRegisterMsg. Both calls take only the phone number.
     */
    fun requestSmsCode(wxIden: Boolean, phone: String, subscriber: DisposableObserver<String?>) {
        if (wxIden) {
            service!!.getWXRegisterMsg(phone).applySchedulers().map(HttpResultMapper())
                .subscribe(subscriber)
        } else {
            service!!.getRegisterMsg(phone).applySchedulers().map(HttpResultMapper())
                .subscribe(subscriber)
        }
    }

    /**
     * Passes the code to wxLoginAndroid and delivers the resulting RegisterBean.
     */
    fun registerByCode(code: String, subscriber: DisposableObserver<RegisterBean?>) {
        service!!.wxLoginAndroid(code).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * Only an isBind value of exactly "1" uses wxToRegister. "0", any other string or a missing
     * isBind entry falls through to registerToUser.
     */
    fun bindAccount(
        map: Map<String, String?>,
        subscriber: DisposableObserver<RegisterBean?>
    ) {
        if (map["isBind"] == "1") {
            service!!.wxToRegister(map).applySchedulers().map(HttpResultMapper())
                .subscribe(subscriber)
        } else {
            service!!.registerToUser(map).applySchedulers().map(HttpResultMapper())
                .subscribe(subscriber)
        }
    }

    fun getWatchLog(map: MutableMap<String, String?>, subscriber: DisposableObserver<WatchLog?>) {
        service!!.chapterUserLog(map).applySchedulers().map(HttpResultMapper())
             .subscribe(subscriber)
    }

    /**
     * Unlike most methods here, the wrapper and the service call share the name
     * getVideoPlayUrlByUser.
     */
    fun getVideoPlayUrlByUser(map: Map<String, String?>, subscriber: DisposableObserver<String?>) {
        service!!.getVideoPlayUrlByUser(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun getCourseFiles(id: UpChart, subscriber: DisposableObserver<MutableList<CourseFile>?>) {
        service!!.selectCourseChapterWareRel(id)
            .applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * Sends the UpFileBean through getImagebyUrl and delivers a read-only list of CourseFileImage.
     */
    fun uploadFile(
        fileBean: UpFileBean,
        subscriber: DisposableObserver<List<CourseFileImage>?>
    ) {
        service!!.getImagebyUrl(fileBean).applySchedulers().map(HttpResultMapper())
             .subscribe(subscriber)
    }

    /**
     * Calls getRecording with the id and delivers a String.
     */
    fun getVerifyState(id: String, subscriber: DisposableObserver<String?>) {
        service!!.getRecording(id).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * Calls isCanPayCourse with the map and delivers a GoodsStutas.
     */
    fun getGoodsStatus(map: MutableMap<String, String?>, subscriber: DisposableObserver<GoodsStutas?>) {
        service!!.isCanPayCourse(map).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * Posts an AnswerBean via the service's submitAnswer and gets a String back. This class's
     * submitAnswer below posts an AnswerPost via answerQuestion and gets an AnswerBean back, so
     * the two differ in both request and result type.
     */
    fun saveAnswer(answerPost: AnswerBean, subscriber: DisposableObserver<String?>) {
        service!!.submitAnswer(answerPost).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    fun submitAnswer(answerPost: AnswerPost, subscriber: DisposableObserver<AnswerBean?>) {
        service!!.answerQuestion(answerPost).applySchedulers().map(HttpResultMapper()).subscribe(subscriber)
    }

    /**
     * Sends only the phone number, through getForgotPwdMsg, and delivers a String.
     */
    fun sendVerifyCode(phone: String, subscriber: DisposableObserver<String?>) {
        service!!.getForgotPwdMsg(phone).applySchedulers().map(HttpResultMapper())
         .subscribe(subscriber)
    }


}
