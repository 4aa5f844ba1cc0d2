/*
 * Shows toolbar entries as icons. Each ToolBean row draws its checked or unchecked icon, or a
 * spinning icon while isAnim is set, and the chat entry carries an unread badge. Tool lists are
 * built here from fixed names and icon pairs, per role or as student and default sets. Each call
 * returns a fresh list with nothing checked. The unread count lives in the adapter, so after
 * setUnreadCount the rows must be rebound before the badge changes.
 */
package com.kw.lib_new_board.ui.adapter

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.codes.UserRole
import com.kw.lib_new_board.R
import com.kw.lib_new_board.bean.ToolBean
import q.rorbin.badgeview.QBadgeView

class ToolsAdapter :
    BaseQuickAdapter<ToolBean, ToolsAdapter.InnerHolder>(R.layout.item_tool) {
    override fun convert(holder: InnerHolder, item: ToolBean) {
        // While animating, the checked icon spins and the badge keeps whatever it showed before.
        if (item.isAnim) {
            val rotate = AnimationUtils.loadAnimation(context, R.anim.rotate)
            holder.image.setImageResource(item.icTrue)
            holder.image.startAnimation(rotate)
        } else {
            // clearAnimation stops a spin left over from a recycled row or an earlier isAnim
            // state.
            holder.setImageResource(R.id.tool_ic, if (item.check) item.icTrue else item.icFalse)
            holder.image.clearAnimation()
            // Matched by display name: only the row named with the chat label gets unreadCount,
            // and every other row is set to 0.
            if (item.name == "聊天") {
                holder.badge!!.setBadgeNumber(unreadCount)
            } else {
                holder.badge!!.setBadgeNumber(0)
            }
        }
    }

    class InnerHolder(itemView: View) : BaseViewHolder(itemView) {
        var badge: QBadgeView? = null
        var image: ImageView
        val main: RelativeLayout

        init {
            image = itemView.findViewById<View>(R.id.tool_ic) as ImageView
            main = itemView.findViewById<View>(R.id.tool_main) as RelativeLayout
            // One badge per holder, built with the application context and bound to tool_main, so
            // it is reused when the row is recycled.
            badge = QBadgeView(BaseApplication.getAppContext())
            badge!!.setShowShadow(false)
            badge!!.bindTarget(main)
        }
    }

    fun getToolsByIdentity(identity: UserRole): java.util.ArrayList<ToolBean> {

         // TEACHER gets six tools: setting, chat, student, pen, eraser and file. Every other role
         // gets setting, hand and chat.
         return if (identity == UserRole.TEACHER) arrayListOf<ToolBean>(
                ToolBean("设置", R.mipmap.ic_tool_setting_checked, R.mipmap.ic_tool_setting, false),
                ToolBean("聊天", R.mipmap.ic_tool_chat_checked, R.mipmap.ic_tool_chat, false),
                ToolBean("学员", R.mipmap.ic_tool_student_checked, R.mipmap.ic_tool_student, false),
                ToolBean("画笔", R.mipmap.ic_tool_pen_checked, R.mipmap.ic_tool_pen, false),
                ToolBean("橡皮", R.mipmap.ic_tool_eraser_checked, R.mipmap.ic_tool_eraser, false),
                ToolBean("文件", R.mipmap.ic_tool_file_checked, R.mipmap.ic_tool_file, false)) else  arrayListOf<ToolBean>(
                ToolBean("设置", R.mipmap.ic_tool_setting_checked, R.mipmap.ic_tool_setting, false),
                ToolBean("举手", R.mipmap.ic_tool_hand_checked, R.mipmap.ic_tool_hand, false),
                ToolBean("聊天", R.mipmap.ic_tool_chat_checked, R.mipmap.ic_tool_chat, false))
    }

     /**
      * The non-teacher set plus pen and eraser; the getter builds a new list on each read, so
      * edits to one list never reach the next.
      */
     val studentTools: java.util.ArrayList<ToolBean>
     get() = arrayListOf<ToolBean>(
             ToolBean("设置", R.mipmap.ic_tool_setting_checked, R.mipmap.ic_tool_setting, false),
             ToolBean("举手", R.mipmap.ic_tool_hand_checked, R.mipmap.ic_tool_hand, false),
             ToolBean("聊天", R.mipmap.ic_tool_chat_checked, R.mipmap.ic_tool_chat, false),
             ToolBean("画笔", R.mipmap.ic_tool_pen_checked, R.mipmap.ic_tool_pen, false),
             ToolBean("橡皮", R.mipmap.ic_tool_eraser_checked, R.mipmap.ic_tool_eraser, false))

    /**
     * Read by convert for the chat row only.
     */
    private var unreadCount = 0
    /**
     * The teacher set without pen and eraser, also rebuilt on every read.
     */
    val defaultTools: java.util.ArrayList<ToolBean>
     get() = arrayListOf<ToolBean>(
             ToolBean("设置", R.mipmap.ic_tool_setting_checked, R.mipmap.ic_tool_setting, false),
             ToolBean("聊天", R.mipmap.ic_tool_chat_checked, R.mipmap.ic_tool_chat, false),
             ToolBean("学员", R.mipmap.ic_tool_student_checked, R.mipmap.ic_tool_student, false),
             ToolBean("文件", R.mipmap.ic_tool_file_checked, R.mipmap.ic_tool_file, false))

    fun getUnreadCount(): Int {
        return unreadCount
    }

    fun setUnreadCount(unreadCount: Int) {
        this.unreadCount = unreadCount
    }

    fun reserved(i: Int) {
    }
}
