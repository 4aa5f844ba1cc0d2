/*
 * Shows a course's evaluations in a list with an average score, a star bar and an entry count, and
 * lets the user post a new evaluation, reply to one or remove one. The course comes from the
 * fragment arguments under "course". Loading starts once the view exists and the fragment is
 * visible; onViewCreated and setUserVisibleHint both go through readCourseArguments for this.
 * Removals and new posts (result code 100) reload from the server, while a reply patches the
 * shared evaluations list in place. The fragment also writes isEvaluation on
 * CourseDetailActivity.course, and listens on EventBus for "查询购买" to switch between the rating
 * panel and the to_eva button.
 */
package com.kw.module_select.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.example.codeutils.utils.StringUtils
import com.hedgehog.ratingbar.RatingBar
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.EvaBean
import com.kw.lib_common.bean.EvaItem
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.UpCatalog
import com.kw.lib_common.mvp.ui.other.InputDialog
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.settings.ValueMatcher
import com.kw.module_select.R
import com.kw.module_select.ui.activity.CourseDetailActivity
import com.kw.module_select.ui.activity.EvaPostActivity
import com.kw.module_select.adapter.EvaluationAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 评价
 */
class CourseEvaluateFragment : BaseFragment(), OnItemChildClickListener, InputDialog.InputCallback {
    /**
     * Null until readCourseArguments runs. Several methods use course!!, so they depend on the
     * arguments having been read first.
     */
    private var course: CourseItem? = null
    /**
     * Loading needs both viewCreated and userVisible to be true. loaded starts true and is never
     * set false in this class, so only those two flags decide.
     */
    private var viewCreated = false
    private var userVisible = false
    private var loaded = true
    private var evaluateCount = 0
    /**
     * Index of the evaluation that the reply dialog or delete_reply acts on. It is set before the
     * dialog is shown or submitReply is called.
     */
    private var position = 0
    private var replyDialog: InputDialog? = null
    private val adapter: EvaluationAdapter by lazy { EvaluationAdapter() }
    /**
     * Handed to the adapter by setNewData, so edits made to this list in submitReply appear once
     * the adapter is notified.
     */
    private var evaluations = ArrayList<EvaItem>()


    /**
     * Fetches evaluations for course.courseId. On success it refills the list, the score header
     * and the entry count, and sets the course's isEvaluation flag.
     */
    private fun loadEvaluations() {
        //加载评价
        val catalog = UpCatalog()
        catalog.courseId = course!!.courseId
        NetworkApi.getService()
            .getEvaluation(
                catalog,
                ApiObserver(
                    getMContext() as Activity,
                    true,
                    object : ApiCallback<EvaBean> {
                        override fun onSucceeded(t: EvaBean) {
                            val emptyView =
                                LayoutInflater.from(getMContext())
                                    .inflate(
                                        R.layout.common_empty_room,
                                        null
                                    )
                            val tvEmptyRoom =
                                emptyView.findViewById<TextView>(
                                    R.id.tv_empty_tip
                                )
                            tvEmptyRoom.text = "暂无评价"
                            // The empty view with the text "暂无评价" is shown whenever the adapter
                            // has no rows.
                            adapter.setEmptyView(emptyView)
                            // clear() empties the list the adapter currently holds. If the
                            // response list is empty, that cleared list is the one passed back to
                            // the adapter.
                            evaluations.clear()
                            if (t.list.isNotEmpty()) {
                                evaluations = t.list
                            }
                            adapter.setNewData(evaluations)
                            // The literal "NaN" is shown as 5.0. Any other value is formatted to
                            // one decimal, for example "4.26" becomes "4.3".
                            val averageScore = if (t.averageScore == "NaN") {
                                "5.0"
                            } else {
                                String.format(
                                    "%.1f", t.averageScore.toDouble()
                                )
                            }
                            if (t.averageScore == "NaN") {
                                requireView().findViewById<TextView>(
                                    R.id.evaluate_num
                                ).text =
                                    "5.0"
                                requireView().findViewById<RatingBar>(
                                    R.id.evaluate_star
                                ).setStar(5f)
                            } else {
                                // The star bar takes the score rounded to a whole number: 4.26
                                // gives 4 stars and 4.5 gives 5.
                                requireView().findViewById<RatingBar>(
                                    R.id.evaluate_star
                                ).setStar(
                                    java.lang.Math.round(
                                        t.averageScore.toDouble()
                                    )
                                        .toFloat()
                                )
                            }
                            // This always sets the final label text, so the earlier "5.0"
                            // assignment in the NaN branch ends up with the same value.
                            requireView().findViewById<TextView>(
                                R.id.evaluate_num
                            ).text =
                                averageScore
                            requireView().findViewById<TextView>(
                                R.id.evaluate_people
                            )
                                .text =
                                t.list.size.toString() + " 条评价"
                            evaluateCount = t.list.size
                            // The flag is set if any entry's userId satisfies
                            // ValueMatcher.matches. The loop does not stop early, but the result
                            // is the same.
                            var isNeedHide = false
                            for (i in 0 until evaluations.size) {
                                if (
                                    ValueMatcher.matches(
                                        evaluations[i].userId
                                    )
                                ) {
                                    isNeedHide = true
                                }
                            }
                            if (isNeedHide) {
                                CourseDetailActivity.course!!.isEvaluation = 1
                            } else {
                                CourseDetailActivity.course!!.isEvaluation = 0
                            }
                        }

                        // On failure the list and header keep their previous contents.
                        override fun onFailed(code: Int) {}
                    }
                ))
    }


    /**
     * Sends the id of the entry at evaPosition through checkFavorite. The list is reloaded on
     * success, or on failure with code 0, so the rows reflect the server.
     */
    private fun removeEvaluation(evaPosition: Int) {
        val evaId = evaluations[evaPosition].id
        NetworkApi.getService().checkFavorite(
            evaId,
            ApiObserver(getMContext() as Activity, true, object : ApiCallback<Boolean?> {
                override fun onSucceeded(t: Boolean?) {
                    loadEvaluations()
                }
                override fun onFailed(code: Int) {
                    if (code == 0) {
                        loadEvaluations()
                    }
                }
            })
        )
    }


    /**
     * Reads the course on every call; arguments!! throws if none were set. It loads only when the
     * view exists and the fragment is visible, so whichever of onViewCreated and
     * setUserVisibleHint comes second starts the load.
     */
    private fun readCourseArguments() {
        val bundle = arguments!!
        course = bundle.getSerializable("course") as CourseItem?
        if (viewCreated && userVisible && loaded) {
            loaded = true
            loadEvaluations()
        }
    }

    private fun loadWhenVisible() {
        readCourseArguments()
    }

    /**
     * Posts the entry id, the course id and the reply text. delete_reply passes "" through this
     * same path. position must still point at the same entry when the response arrives, because
     * success writes to evaluations[position].
     */
    private fun submitReply(content: String) {
        val map = mutableMapOf<String, String?>(
            "id" to evaluations[position].id,
            "courseId" to course!!.courseId,
            "teacherReply" to content
        )
        NetworkApi
            .getService()
            .verifyIdentity(
                map,
                ApiObserver(
                    getMContext() as Activity,
                    true,
                    object : ApiCallback<Boolean?> {
                        override fun onSucceeded(t: Boolean?) {
                            evaluations[position].teacherReply = content
                            // The reply is credited to the locally stored username, or "" if none
                            // is stored.
                            evaluations[position].teacherName = BaseApplication.sp
                                .getString(AppSettings.usernameKey, "")
                            // The adapter already holds this list, so it is told to rebind.
                            adapter.notifyDataSetChanged()
                        }

                        override fun onFailed(code: Int) {

                        }

                    })
            )
    }


    /**
     * eva_operate opens the reply dialog for this row when the course's isShop2 is "1", and
     * otherwise removes the evaluation. delete_reply clears the reply and delete_eva removes the
     * evaluation. The adapter parameter shadows the field.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.eva_operate -> {
                if (CourseDetailActivity.course!!.isShop2 == "1") {
                    this.position = position
                    replyDialog!!.show()
                } else {
                    removeEvaluation(position)
                }
            }
            R.id.delete_reply -> {
                this.position = position
                submitReply("")
            }
            R.id.delete_eva -> {
                removeEvaluation(position)
            }
        }
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_evaluate

    override fun initView() {}

    override fun onVisible() {

    }
    /**
     * Runs after onViewCreated, so course has already been read here. The isRegistered check keeps
     * EventBus from registering this fragment twice.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        requireView().findViewById<RecyclerView>(
            R.id.evaluate_recycler
        ).layoutManager = LinearLayoutManager(getMContext())
        requireView().findViewById<RecyclerView>(
            R.id.evaluate_recycler
        ).adapter = adapter
        // Gives the adapter the course lecturer as the current user id.
        adapter.currentUserId = course!!.lecturer
        replyDialog = InputDialog(
            getMContext()!!,
            R.style.ReplyDialogStyle
        )
        replyDialog!!.setCallback(this)
        requireView().findViewById<RatingBar>(
            R.id.evaluate_star
        ).setStar(5f)
        // A non-empty stored userId counts as logged in. Only a logged-in user on a course with
        // isShop "1" sees the to_eva button instead of the pf_L panel.
        if (StringUtils.isNotEmpty(
                BaseApplication.sp.getString(
                    AppSettings.userIdKey,
                    ""
                )
            )
        ) {
            if (CourseDetailActivity.course!!.isShop == "1") {
                requireView().findViewById<LinearLayout>(
                    R.id.pf_L
                ).visibility = View.GONE
                requireView().findViewById<TextView>(
                    R.id.to_eva
                ).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(
                    R.id.pf_L
                ).visibility = View.VISIBLE
                requireView().findViewById<TextView>(
                    R.id.to_eva
                ).visibility =
                    View.GONE
            }
        } else {
            requireView().findViewById<LinearLayout>(
                R.id.pf_L
            ).visibility = View.VISIBLE
            requireView().findViewById<TextView>(
                R.id.to_eva
            ).visibility =
                View.GONE
        }
        // Without registering these ids, onItemChildClick is not called for them.
        adapter.addChildClickViewIds(
            R.id.eva_operate,
            R.id.delete_reply,
            R.id.delete_eva
        )
        requireView().findViewById<TextView>(R.id.to_eva)
            .setOnClickListener(this)
        adapter.setOnItemChildClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 100 is the post screen started from onClick. Result code 100 from that screen
        // triggers a reload so the new evaluation shows.
        if (requestCode == 100 && resultCode == 100) {
            loadEvaluations()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.to_eva) {
            val intent = Intent(getMContext(), EvaPostActivity::class.java)
            intent.putExtra("courseId", course!!.courseId)
            startActivityForResult(intent, 100)
        }
    }

    /**
     * Pairs with the registration in onActivityCreated. Events can still arrive after the view is
     * gone, up to this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onInputChanged(text: String?) {
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Events can arrive after onDestroyView while the fragment is still registered, so a
        // missing view ends handling.
        if (view == null) return
        when (event.data) {
            "查询购买" -> {
                // Same isShop rule as in onActivityCreated, but applied without the login check.
                if (CourseDetailActivity.course!!.isShop == "1") {
                    requireView().findViewById<LinearLayout>(
                        R.id.pf_L
                    ).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(
                        R.id.to_eva
                    )
                        .visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(
                        R.id.pf_L
                    ).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(
                        R.id.to_eva
                    )
                        .visibility = View.GONE
                }
            }
        }
    }

    /**
     * viewCreated must be set before readCourseArguments so that its load gate can pass.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        readCourseArguments()
    }

    /**
     * 回复
     */
    override fun onSubmit(content: String?) {
        // Forwards the dialog text to submitReply for the row stored in position.
        submitReply(content!!)
    }

    /**
     * userVisible mirrors the hint. Becoming visible rereads the arguments, which loads the list
     * if the view already exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            userVisible = true
            loadWhenVisible()
        } else {
            userVisible = false
        }
    }

    override fun onInvisible() {

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
