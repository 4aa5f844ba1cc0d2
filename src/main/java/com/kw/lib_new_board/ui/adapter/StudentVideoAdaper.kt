/*
 * Renders one video tile per student. The adapter's own String items only set the row count: each
 * row finds its user through userIds[position] and then usersById, so userIds must follow the item
 * list. A full bind moves the user's camera surface into the tile and sets the name, the oicon
 * marker and the voice icon. Partial binds with payloads update only the marker (String), the
 * volume bar (Int) or the voice icon (Boolean). Tile size is fixed before every full bind.
 */
package com.kw.lib_new_board.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_new_board.R
import com.kw.lib_new_board.bean.ChartUserBean

class StudentVideoAdaper :
    BaseQuickAdapter<String, StudentVideoAdaper.Holder>(R.layout.item_student_video) {

    /**
     * Indexed by adapter position, not by item; when empty, convert does nothing.
     */
    var userIds = mutableListOf<String>()
    var usersById = mutableMapOf<String, ChartUserBean>()

    /**
     * Drives the current user's oicon: 0 shows it, any other value hides it.
     */
    var status = 1

    var currentUserId: String? = null

    var role: String? = null

    /**
     * When true, the tile of the user stored in preferences under userIdKey gets its voice icon
     * forced visible after the role rules.
     */
    var voiceEnabled = false

    override fun convert(holder: Holder, item: String) {
        if (userIds.isEmpty()) return
        val userBean = usersById[userIds[holder.adapterPosition]]
        val frameLayout = holder.getView<FrameLayout>(R.id.camera_layout)
        // Cleared first so a recycled tile never keeps a previous user's surface, even when the
        // user is missing below.
        frameLayout.removeAllViews()
        if (userBean == null) {
            return
        }
        if (userBean.mCameraSurface != null) {
            val surfaceView = userBean.mCameraSurface!!

            // 解除屏幕占位
            val parent = surfaceView!!.parent
            // A view can have only one parent, so the surface is taken off wherever it was shown
            // before being added here; when that parent is a FrameLayout, all its children go.
            if (parent != null) {
                if (parent is FrameLayout) {
                    parent!!.removeAllViews()
                }
                frameLayout.removeAllViews()
            }

            frameLayout.addView(userBean.mCameraSurface, FrameLayout.LayoutParams(-1, -1))
        }
        if (userBean.mUserId == currentUserId) {
            if (status == 0) {
                holder.setVisible(R.id.oicon, true)
            } else {
                holder.setVisible(R.id.oicon, false)
            }
        } else {
            holder.setVisible(R.id.oicon, false)
        }
        holder.setText(R.id.userName, userBean!!.mUserName)
        val isVoice = userBean!!.isKeepQuiet || userBean!!.isAudioStatus
        val view = holder.getView<ImageView>(R.id.img_voice_icon)
        // With a matching role the icon follows video == 1 alone; otherwise a true isVideoStatus
        // hides it, and failing that video == 1 decides.
        if (ValueMatcher.matches(role)) {
            if (userBean!!.video == 1) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        } else {
            if (userBean!!.isVideoStatus) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
                if (userBean!!.video == 1) {
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }
            }
        }
        if (userBean.mUserId == BaseApplication.getPreferences().getString(
                AppSettings.userIdKey, ""
            )
        ) {
            if (voiceEnabled) {
                holder.setVisible(R.id.img_voice_icon, true)
            }
        }

        holder.recycler.layoutManager = LinearLayoutManager(context)
        holder.recycler.adapter = holder.voinceAdapter
        holder.voinceAdapter.setList(holder.listNum)
    }

    /**
     * Tile height is videoTileHeight and width is height / 0.75, e.g. 300 gives 400, a 4:3 tile.
     * Sizes are set before the super call binds the content.
     */
    override fun onBindViewHolder(viewHolder: Holder, i: Int) {
        val layoutParams = viewHolder.itemView.layoutParams
        layoutParams.height = AppSettings.videoTileHeight
        val tileHeight = AppSettings.videoTileHeight.toDouble()
        layoutParams.width = (tileHeight / 0.75).toInt()
        viewHolder.itemView.layoutParams = layoutParams
        super.onBindViewHolder(viewHolder, i)
    }

    /**
     * Payload binds skip convert and the size setup; an empty payload list goes to super, the
     * full-bind path.
     */
    override fun onBindViewHolder(viewHolder: Holder, i: Int, list: MutableList<Any>) {
        if (list.isEmpty()) {
            super.onBindViewHolder(viewHolder, i, list)
        } else {
            val userBean = usersById[userIds[i]]
            for (o in list) {
                // A String payload is the new status: "0" shows the marker, "1" hides it and other
                // strings change nothing; rows of other users are always hidden.
                if (o is String) {
                    if (userBean!!.mUserId == currentUserId) {
                        if (o.toString() == "0") {
                            viewHolder.setVisible(R.id.oicon, true)
                        } else if (o.toString() == "1") {
                            viewHolder.setVisible(R.id.oicon, false)
                        }
                    } else {
                        viewHolder.setVisible(R.id.oicon, false)
                    }
                }
                /**
                 * 音量
                 */
                if (o is Int) {
                    viewHolder.listNum.clear()
                    // Integer division by 25: a payload of 60 gives level 2 and start 14, so
                    // listNum gets 14 entries of -1 and then 14 and 15, 16 in all; below 25, level
                    // is 0 and the list stays empty.
                    val level = o as Int / 25
                    var start: Int = 0
                    if (level > 0) {
                        start = 16 - level
                        var k = 0
                        while (k < start) {
                            viewHolder.listNum.add(-1)
                            k++
                        }
                        var j = start
                        while (j < 16) {
                            viewHolder.listNum.add(j)
                            j++
                        }
                    }
                    viewHolder.voinceAdapter.setList(viewHolder.listNum)
                }
                if (o is Boolean) {
                    if (o as Boolean) {
                        viewHolder.setVisible(R.id.img_voice_icon, true)
                    } else {
                        viewHolder.setGone(R.id.img_voice_icon, true)
                    }
                }
            }
        }
    }

    /**
     * Each tile keeps its own volume list and adapter; listNum survives between binds, so a full
     * bind redraws the last level set by a payload.
     */
    class Holder(item: View) : BaseViewHolder(item) {
        val recycler: RecyclerView =
            item.findViewById<View>(R.id.voice_recycler) as RecyclerView
        val voinceAdapter by lazy {
            BoardBackgroundAdapter()
        }
        var listNum: ArrayList<Int> = ArrayList<Int>()
    }

}
