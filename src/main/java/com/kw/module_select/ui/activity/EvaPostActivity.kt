/*
 * Lets the user rate a course from one to five stars and write a review, then submits both and
 * closes. On Android 8.0 a translucent or floating window may not request a fixed orientation, so
 * onCreate uses two reflection helpers to detect that case and clear the orientation before
 * super.onCreate. The star listener keeps score and its label in step. A successful submit posts
 * an EventBus refresh event and returns result 100.
 */
package com.kw.module_select.ui.activity

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.hedgehog.ratingbar.RatingBar
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.utils.AndroidUtils
import com.kw.module_select.R
import org.greenrobot.eventbus.EventBus

@Route(path = "/select/EvaPostActivity")
class EvaPostActivity : Activity(), View.OnClickListener, RatingBar.OnRatingChangeListener {

    private var courseId = ""
    /**
     * Starts at 5 to match the initial stars, so an untouched rating is sent as "5.0".
     */
    private var score = 5.0f;
    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is cleared only when the window is translucent or floating; a failed
        // reflective write leaves it unchanged.
        if (Build.VERSION.SDK_INT == 26) {
            if (isTranslucentWindow()) {
                if (clearOrientationLock()) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
            }
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.select_activity_eva_post)
        courseId = intent.getStringExtra("courseId")!!
        findViewById<RatingBar>(R.id.ratingBar).setStar(5f)
        findViewById<RatingBar>(R.id.ratingBar).setOnRatingChangeListener(this)
        findViewById<EditText>(R.id.content).isFocusable = true
        findViewById<EditText>(R.id.content).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.content).requestFocus()
        // Shows the keyboard 200 ms later, once the layout is in place, rather than at once.
        Handler().postDelayed({ AndroidUtils.showSoftInput(findViewById<EditText>(R.id.content), this) }, 200)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<TextView>(R.id.btnCommit).setOnClickListener(this)
    }

    /***
     * 通过反射将 mActivityInfo 中的屏幕方向重置为未指定，成功返回 true
     */
    private fun clearOrientationLock(): Boolean {
        // Writes screenOrientation on the private mActivityInfo field; any exception is printed
        // and yields false.
        var success = false
        try {
            val activityInfo_field = Activity::class.java.getDeclaredField("mActivityInfo")
            activityInfo_field.isAccessible = true
            val activityInfo_obj = activityInfo_field[this] as ActivityInfo
            activityInfo_obj.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            activityInfo_field.isAccessible = false
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return success
    }

    /***
     * 通过反射判断当前窗口主题是否为透明或浮动样式
     */
    private fun isTranslucentWindow(): Boolean {
        // Reads the internal Window styleable array and passes this activity's resolved attributes
        // to the hidden static ActivityInfo.isTranslucentOrFloating; any reflection failure yields
        // false.
        var success = false
        try {
            val params_field = Class.forName("com.android.internal.R\$styleable").getField("Window")
            val params_obj = params_field[null]
            val window_attrs = this.obtainStyledAttributes(params_obj as IntArray)
            val converCover = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
            converCover.isAccessible = true
            success  = converCover.invoke(null, window_attrs) as Boolean
            window_attrs.recycle()
            converCover.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return success
    }
    override fun onRatingChange(rating: Float) {
        score = rating
        // Only exact whole ratings 1 to 4 get their own word; any other value, for example 3.5 or
        // 5, gets the top label, and the float prints with a decimal, as in "3.0分 还行".
        findViewById<TextView>(R.id.fen).text = if (rating == 1f) {
            "${rating}分 糟糕"
        } else if (rating == 2f) {
            "${rating}分 较差"
        } else if (rating == 3f) {
            "${rating}分 还行"
        } else if (rating == 4f) {
            "${rating}分 很满意"
        } else {
            "${rating}分 太棒啦"
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onClick(v: View?) {
        val id: Int = v!!.id
        if (id == R.id.ivClose) {
            finish()
        } else if (id == R.id.btnCommit) {
            val evaContent: EditText = findViewById<EditText>(R.id.content)
            // Counts characters of the raw text, so a four-character review is rejected before any
            // request is sent.
            if (evaContent.text.toString().length < 5) {
                Toast.makeText(this, "不能少于五个字", Toast.LENGTH_SHORT).show()
                return
            }
            val map: MutableMap<String, String> = LinkedHashMap()
            map["courseId"] = courseId
            map["content"] = findViewById<EditText>(R.id.content).text.toString()
            map["score"] = score.toString()+""
            // The submit goes through isSubscribed with courseId, content and score; on success
            // the refresh event lets other screens reload details, and on failure the page stays
            // open.
            NetworkApi.getInstance()
                .isSubscribed(map, ApiObserver(this, true, object : ApiCallback<Boolean> {
                    override fun onSucceeded(t: Boolean) {
                        val messageEvent = MessageEvent()
                        messageEvent.data = "刷新详情"
                        EventBus.getDefault().post(messageEvent)
                        setResult(100)
                        finish()
                    }

                    override fun onFailed(errCode: Int) {

                    }
                })
                )
        }
    }

}
