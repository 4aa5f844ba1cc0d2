/*
 * Declares the app's HTTP calls as a Retrofit interface. Each method binds one relative path,
 * resolved against the Retrofit base URL, and returns an RxJava Observable that emits the response
 * decoded into an HttpResult wrapper. With Retrofit's RxJava adapter, nothing is sent until the
 * Observable is subscribed, and each subscription sends its own request. Inputs travel in one of
 * four ways: a @Body object or Map serialized by the configured converter, @Query values appended
 * to the URL, a @Path value substituted into the URL, or multipart parts. The first path segment
 * (userserver, home, orders, pays, file, ansocket) decides which server-side prefix each call goes
 * to.
 */
package com.kw.lib_common.api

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
import com.kw.lib_common.bean.HttpResult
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

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Makes Kotlin emit every method's generic parameter types without variance wildcards, so the List
 * and Map types Retrofit reads by reflection match exactly what is declared.
 */
@JvmSuppressWildcards
interface ApiService {


    /**
     * Sends each element of the list as its own part of one multipart request. The caller builds
     * every part, including its name, file name and content type. No converter is involved.
     */
    @Multipart
    @POST("file/file/upload")
    fun uploadFile(@Part list: List<MultipartBody.Part>): Observable<HttpResult<UpImageBean>>

    /**
     * Posts a string map built by the caller and gets back only a Boolean flag, with no saved
     * record echoed back. Null map values are allowed; how they are written depends on the
     * converter.
     */
    @POST("home/evaluation/insert")
    fun insertEvaluation(@Body body: Map<String, String?>): Observable<HttpResult<Boolean>>

    /**
     * The payload type is String?, so a response can carry no play URL, and callers must check for
     * it before playing.
     */
    @POST("home/unAccess/course/getVideoPlayUrlByUser")
    fun getVideoPlayUrlByUser(@Body body: Map<String, String?>): Observable<HttpResult<String?>>



    /**
     * Takes the same Map body shape and Boolean result as insertEvaluation, but posts to the
     * update path.
     */
    @POST("home/evaluation/update")
    fun updateEvaluation(@Body body: Map<String, String?>): Observable<HttpResult<Boolean>>

    /**
     * A GET with the id as a query parameter. Because the path ends in a slash, the request URL
     * takes the form delete/?id=<id>.
     */
    @GET("home/evaluation/delete/")
    fun deleteEvaluation(@Query("id") id: String): Observable<HttpResult<Boolean>>

    //查询所有评论
    @POST("home/unAccess/course/listEvaluation")
    fun listEvaluation(@Body body: UpCatalog): Observable<HttpResult<EvaBean>>

    /** 查询单元与课时数 */
    @POST("home/unAccess/course/listUnitAndClassNumber")
    fun listUnitAndClassNumber(@Body body: UpCatalog): Observable<HttpResult<ArrayList<CatalogBean>>>

    //查询所有课程
    @POST("home/course/queryMyShopCourse")
    fun queryMyShopCourse(@Body body: Map<String, String?>): Observable<HttpResult<CourseBean>>

    /**
     * Posts to the same path, with the same body and result types, as queryMyShopCourse. The two
     * methods send identical requests.
     */
    @POST("home/course/queryMyShopCourse")
    fun queryMyShopCourseList(@Body body: Map<String, String?>): Observable<HttpResult<CourseBean>>

    //查询所有主题
    @POST("home/unAccess/subjectManage/subList")
    fun listSubjects(@Body body: FitIDBean): Observable<HttpResult<FitBean>>

    /**
     * 根据课程id查询课程详情
     */
    @GET("home/unAccess/course/selectIsShopById")
    fun selectIsShopById(@Query("courseId") courseId: String): Observable<HttpResult<CourseItem>>

    /**
     * 使用积分支付
     */
    @GET("home/integralPay/integralPayCourse")
    fun payCourseByIntegral(@Query("courseId") courseId: String, @Query("orderId") orderId: String): Observable<HttpResult<String>>

    /**
     * 查询是否允许购买
     */
    @POST("orders/courseOrder/isCanPayCourse")
    fun isCanPayCourse(@Body body: Map<String, String?>): Observable<HttpResult<GoodsStutas>>

    /**
     * 根据课程id查询直播课程详情
     */
    @GET("home/newLiveClass/selectById")
    fun selectLiveCourseById(@Query("courseId") courseId: String): Observable<HttpResult<CourseDetailBean>>

    /**
     * 查询所有课程直播课的相关评价
     */
    @POST("home/unAccess/course/listComment")
    fun listComment(@Body body: Map<String, String?>): Observable<HttpResult<MutableList<Chart>?>>


    /**
     * 根据id查询获取分享链接的id信息
     */
    @GET("home/unAccess/share/getShareId")
    fun getShareId(@Query("id") id: String): Observable<HttpResult<String?>>


    /**
     * Takes no arguments, so the request carries nothing from the caller. The response is decoded
     * as Coustom.
     */
    @POST("userserver/usertoken/refresh")
    fun refreshUserToken(): Observable<HttpResult<Coustom>>

    /**
     * Uses the same "id" query key as getShareId but a different endpoint. Its result is also a
     * nullable string.
     */
    @GET("home/unAccess/share/selectShareIntegerNum")
    fun selectShareIntegerNum(@Query("id") id: String): Observable<HttpResult<String?>>

    /**
     * Posts an UpChart body, the same type selectMangoDB posts, and expects a nullable list of
     * CourseFile.
     */
    @POST("home/courseware/selectCourseChapterWareRel")
    fun selectCourseChapterWareRel(@Body body: UpChart): Observable<HttpResult<MutableList<CourseFile>?>>

    /** 首页数据查询 */
    @GET("home/chapterInfo/selectCenter")
    fun selectCenter(@Query("userType") userType: String): Observable<HttpResult<StudyData?>>


    /**
     * Posts to the same path as listStuAndTeaSchedule, with the same body and result types. Either
     * method sends the same request.
     */
    @POST("home/chapterInfo/listStuAndTea")
    fun listStuAndTea(@Body body: Map<String, String?>): Observable<HttpResult<ScheduleBean>>

    /**
     * Identical on the wire to listStuAndTea.
     */
    @POST("home/chapterInfo/listStuAndTea")
    fun listStuAndTeaSchedule(@Body body: Map<String, String?>): Observable<HttpResult<ScheduleBean>>

    /**
     * Takes an UpChart body and yields a nullable list of Chart, the same result type listComment
     * returns.
     */
    @POST("home/unAccess/common/selectMangoDB")
    fun selectMangoDB(@Body body: UpChart): Observable<HttpResult<MutableList<Chart>?>>

    /** 根据时间查询 直播课程的图标 学生端*/
    @GET("home/chapterInfo/selectCourseByTime")
    fun selectCourseByTime(@Query("time") time: String): Observable<HttpResult<ArrayList<String?>?>>

    /**
     * 下载APP核对版本号
     */
    @POST("home/unAccess/downLoadApp/checkVersion")
    fun checkVersion(@Body body: Map<String, String?>): Observable<HttpResult<VerSionBean>>

    /** 根据id 查询板书地址 */
    @GET("home/unAccess/common/getMpuLink")
    fun getMpuLink(@Query("id") courseId: String): Observable<HttpResult<MutableMap<String, BoardUrl>?>>

    /** 根据章节id 查询 课堂 私信 学生课堂互动数据 */
    @POST("home/chapterInfo/queryChapterLearnRecordChart")
    fun queryChapterLearnRecordChart(@Body body: Map<String, String?>): Observable<HttpResult<MutableList<StudyRecordItem>?>>

    /** 根据章节id 查询老师课程互动记录 */
    @POST("home/chapterInfo/queryChapterTeaRecordChart")
    fun queryChapterTeaRecordChart(@Body body: Map<String, String?>): Observable<HttpResult<MutableList<StudyRecordItem>?>>

    /** 存储板书互动数据 */
    @POST("home/courseCenter/insertViewRecord")
    fun insertViewRecord(@Body body: Map<String, String?>): Observable<HttpResult<Boolean>>

    /** 查询是否开班 */
    @GET("home/chapterInfo/selectIsClass")
    fun selectIsClass(): Observable<HttpResult<SelectClass?>>

    /** 提交问题 */
    @POST("home/answerLogInfo/answerQuestion")
    fun answerQuestion(@Body body: AnswerPost): Observable<HttpResult<AnswerBean>>

    /** 查询问题 */
    @GET("home/questionInfo/findById")
    fun findQuestionById(@Query("questionId") questionId: String): Observable<HttpResult<Topic>>

    /**
     * 校验微信注册信息
     */
    @POST("userserver/registerLogin/getWXRegisterMsg")
    fun getWXRegisterMsg(@Query("phone") phone: String): Observable<HttpResult<String?>>

    /**
     * Posts a free-form string map and receives only a Boolean outcome.
     */
    @POST("home/unAccess/common/feedback")
    fun feedback(@Body body: Map<String, String?>): Observable<HttpResult<Boolean>>

    /** 取直播课数据 */
    @POST("home/chapterInfo/queryChapterLearningRecord")
    fun queryChapterLearningRecord(@Body body: Map<String, String?>): Observable<HttpResult<Charpter?>>

    /** 查询直播课直播课老师的相关数据 */
    @POST("home/chapterInfo/queryChapterTeaRecord")
    fun queryChapterTeaRecord(@Body body: Map<String, String?>): Observable<HttpResult<Charpter?>>

    /**
     * 修改章节回放状态 与 老师学生互动artCode
     */
    @POST("home/chapterInfo/updateClassNumberById")
    fun updateClassNumberById(@Body body: UpDetailBean): Observable<HttpResult<String>>

    /*课程分类查询接口*/
    @POST("home/unAccess/course/courseCenterList")
    fun courseCenterList(@Body body: Map<String, String?>): Observable<HttpResult<CourseBean?>>


    /** 根据手机号获取验证码 */
    @POST("userserver/registerLogin/getRegisterMsg")
    fun getRegisterMsg(@Query("phone") phone: String): Observable<HttpResult<String?>>


    /** 根据手机号获取验证码 */
    @POST("userserver/registerLogin/getForgotPwdMsg")
    fun getForgotPwdMsg(@Query("phone") phone: String): Observable<HttpResult<String?>>

    /** 根据章节id获取直播回放地址 */
    @POST("home/unAccess/common/getRecording")
    fun getRecording(@Query("chapterId") chapterId: String): Observable<HttpResult<String?>>

    /** 根据视频id获取视频地址 */
    @GET("home/unAccess/course/getVideoUrl/{videoId}")
    fun getVideoUrl(@Path("videoId") videoId: String): Observable<HttpResult<String?>>

    /*
    * 课件查询接口
    * */
    @GET("home/courseware/ware/{id}")
    fun getCourseWare(@Path("id") id: String): Observable<HttpResult<EventImage?>>

    /** 登录 */
    @POST("userserver/registerLogin/login")
    fun login(@Body body: Map<String, String?>): Observable<HttpResult<RegisterBean?>>

    /** 查询订单详情 */
    @POST("orders/courseOrder/orderDetail")
    fun getOrderDetail(@Body body: Map<String, String?>): Observable<HttpResult<OrderList?>>

    /** 是否开启分享制度 */
    @GET("home/unAccess/share/selectFirmStatus")
    fun selectFirmStatus(): Observable<HttpResult<String?>>

    /** 查询精选课内 */
    @POST("home/unAccess/imagetextconfig/listMT")
    fun listMT(@Body body: Map<String, String?>): Observable<HttpResult<MutableList<RecomendItem>>>

    /** 查询精选课外 */
    @POST("home/unAccess/imagetextconfig/listMTAll")
    fun listMTAll(@Body body: Map<String, String?>): Observable<HttpResult<MutableList<RecomendItem>>>

    /**获取精选课课内广告 **/
    @POST("home/unAccess/ad/list")
    fun listAd(@Query("type") type: String): Observable<HttpResult<BannerBean>>

    /** 精选内容 权重接口 **/
    @POST("home/unAccess/course/viewVideoLog")
    fun viewVideoLog(@Body body: Map<String?, String?>): Observable<HttpResult<String?>>

    /** 查询章节观看记录 **/
    @POST("home/unAccess/course/chapterUserLog")
    fun chapterUserLog(@Body body: Map<String, String?>): Observable<HttpResult<WatchLog>>

    /** 收藏某门课程 **/
    @POST("home/courseEnshrine/add")
    fun insertCourseEnshrine(@Body body: Map<String, String?>): Observable<HttpResult<Boolean>>


    /** 取消收藏某门课程 **/
    @POST("home/courseEnshrine/delete")
    fun deleteCourseEnshrine(@Body body: Map<String, String?>): Observable<HttpResult<Boolean>>

    /** 查询收藏的课程 **/
    @POST("home/courseEnshrine/selectByUserId")
    fun selectCourseEnshrineByUserId(@Body body: Map<String, String?>): Observable<HttpResult<CourseBean>>


    /**
     * A raw RequestBody is sent as given, skipping the converter. The caller chooses both the
     * bytes and the content type.
     */
    @POST("home/file/getOssUrl")
    fun getOssUrl(@Body body: RequestBody): Observable<HttpResult<String?>>

    /** 根据根据url 查询用于板书 图片 **/
    @POST("home/file/getImagebyUrl")
    fun getImagebyUrl(@Body body: UpFileBean): Observable<HttpResult<List<CourseFileImage>?>>

    /** 获取支付信息 **/
    @POST("pays/pay/payUrl")
    fun getPayUrl(@Body body: Map<String, String?>): Observable<HttpResult<PaySdkInfo?>>


    /** 查询积分余额 **/
    @POST("home/integralDetail/selectBalanceById")
    fun selectBalanceById(@Body body: Map<String, String?>): Observable<HttpResult<IntegralBean?>>

    /** 插入 购买记录 **/
    @POST("orders/courseOrder/insert")
    fun insertCourseOrder(@Body body: Map<String, String?>): Observable<HttpResult<Order?>>

    /** 查询 购买记录 **/
    @POST("orders/courseOrder/myOrderPage")
    fun getMyOrderPage(@Body body: Map<String, String?>): Observable<HttpResult<OrderList?>>

    /** 查询 分享链接 **/
    @GET("home/chapterInfo/selectShareUrlByChapterId")
    fun selectShareUrlByChapterId(@Query("chapterId") chapterId: String): Observable<HttpResult<MutableList<ShareBeanItem?>?>>

    /** 根据名称搜索课程 **/
    @GET("home/unAccess/course/courseListByName")
    fun searchCourseByName(@Query("name") name: String): Observable<HttpResult<Search?>>

    /** 查询 老师下面课程 记录 **/
    @POST("home/courseCenter/myTeacherCourseList")
    fun myTeacherCourseList(@Body body: Map<String, String?>): Observable<HttpResult<CourseBean?>>

    /** 查询 我的课程 记录 **/
    @POST("home/courseCenter/myCourseList")
    fun myCourseList(@Body body: Map<String, String?>): Observable<HttpResult<CourseBean>>

    /** 修改个人信息 **/
    @POST("userserver/user/updateUserInfo")
    fun updateUserInfo(@Body body: UpInfoBean): Observable<HttpResult<String?>>

    /** WX 授权登录 **/
    @POST("userserver/unAccess/wxLogin/wxLoginAndroid")
    fun wxLoginAndroid(@Query("code") code: String): Observable<HttpResult<RegisterBean?>>

    /**
     * Yields a nullable RegisterBean, the same result type as login, registerToUser and
     * wxLoginAndroid. Callers can handle all four the same way.
     */
    @POST("userserver/registerLogin/WXtoRegister")
    fun wxToRegister(@Body body: Map<String, String?>): Observable<HttpResult<RegisterBean?>>

    /**
     * The recharge result is a nullable string inside HttpResult.
     */
    @POST("home/pay/wechat/rechargeForAPP")
    fun rechargeForApp(@Body body: Map<String, String?>): Observable<HttpResult<String?>>

    /**
     * The body is a string map, while getForgotPwdMsg sends its phone number as a query parameter
     * instead.
     */
    @POST("userserver/registerLogin/toRetrievePwd")
    fun toRetrievePwd(@Body body: Map<String, String?>): Observable<HttpResult<String?>>

    /**
     * Posts the registration fields as a map and returns a nullable RegisterBean.
     */
    @POST("userserver/registerLogin/toRegister")
    fun registerToUser(@Body body: Map<String, String?>): Observable<HttpResult<RegisterBean?>>

    /**
     * Unlike most calls here, the body is a typed UpChangePWDBean rather than a map.
     */
    @POST("userserver/user/password")
    fun updatePassword(@Body body: UpChangePWDBean): Observable<HttpResult<String?>>

    /**
     * A POST with no parameters, so the caller supplies nothing. The balance payload may be null.
     */
    @POST("userserver/user/balance")
    fun getBalance(): Observable<HttpResult<BalanceBean?>>

    /**
     * A parameterless POST whose UserInfo payload is nullable.
     */
    @POST("userserver/user/selectOne")
    fun selectUserOne(): Observable<HttpResult<UserInfo?>>

    /**
     * Posts a string map and expects a nullable BalanceDetailBean.
     */
    @POST("home/pay/balancePay/accountVirtualDetail")
    fun getAccountVirtualDetail(@Body body: Map<String, String?>): Observable<HttpResult<BalanceDetailBean?>>

    /**
     * Although this is a POST, chapterId goes in the URL query string, and the caller sends no
     * body content.
     */
    @POST("home/chapterInfo/findOneById")
    fun findChapterOneById(@Query("chapterId") chapterId: String): Observable<HttpResult<ScheduleDetailBean?>>

    /**
     * Posts a string map and gets a nullable string result.
     */
    @POST("orders/courseOrder/applyRefund")
    fun applyRefund(@Body body: Map<String, String?>): Observable<HttpResult<String?>>

    /**
     * Posts a string map and decodes the payload as a nullable JBInfo.
     */
    @POST("home/live/class/list")
    fun listLiveClass(@Body body: Map<String, String?>): Observable<HttpResult<JBInfo?>>

    /**
     * cancelCourseOrder and deleteCourseOrder share the same body and result types and differ only
     * in path.
     */
    @POST("orders/courseOrder/cancel")
    fun cancelCourseOrder(@Body body: Map<String, String?>): Observable<HttpResult<String?>>

    /**
     * Posts to the delete path with the same map and String? result as cancelCourseOrder.
     */
    @POST("orders/courseOrder/delete")
    fun deleteCourseOrder(@Body body: Map<String, String?>): Observable<HttpResult<String?>>

    /**
     * Posts a string map to the invoice path and receives a nullable string.
     */
    @POST("orders/invoice/applyInvoiceVali")
    fun applyInvoiceVali(@Body body: Map<String, String?>): Observable<HttpResult<String?>>

    /**
     * Posts to home/comment/insert, a different endpoint from insertEvaluation, though it uses the
     * same Map-in, Boolean-out shape.
     */
    @POST("home/comment/insert")
    fun insertComment(@Body body: Map<String, String?>): Observable<HttpResult<Boolean>>

    /**
     * The body type is AnswerBean, the type answerQuestion returns. It is posted to the ansocket
     * prefix rather than home.
     */
    @POST("ansocket/push/submitAnswer")
    fun submitAnswer(@Body body: AnswerBean): Observable<HttpResult<String?>>

    /**
     * orderId travels in the query string. Both the list and each of its elements may be null, so
     * callers must check at both levels.
     */
    @POST("orders/invoice/queryInvoiceByOrderId")
    fun queryInvoiceByOrderId(@Query("orderId") orderId: String): Observable<HttpResult<MutableList<Invoice?>?>>

    /**
     * The student's live ("0") or recorded ("1") courses, by the body's cluePage.
     */
    @POST("home/courseCenter/selectCourseByCluePage")
    fun selectCourseByCluePage(@Body body: Map<String, String?>): Observable<HttpResult<CourseBean?>>

    /**
     * Posts a string map and gets the order number back as a nullable string.
     */
    @POST("orders/courseOrder/selectOrderNo")
    fun selectOrderNo(@Body body: Map<String, String?>): Observable<HttpResult<String?>>
}
