/*
 * Binds course files into rows showing a type icon and the file name. The icon is picked by an
 * exact, case-sensitive match on the extension string, and several spellings share one icon:
 * "doc", "docx" and "word" give the same icon, as do the spreadsheet and slide variants. Any other
 * value, such as "PDF", ".pdf" or null, falls to the last branch.
 */
package com.kw.lib_new_board.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.bean.CourseFile
import com.kw.lib_new_board.DrawableRes
import com.kw.lib_new_board.LayoutRes
import com.kw.lib_new_board.ViewIds

class CourseFileAdapter : BaseQuickAdapter<CourseFile, BaseViewHolder>(LayoutRes.itemCourseFile) {
    override fun convert(helper: BaseViewHolder, item: CourseFile) {
        //按文件后缀显示图标
        when (item.wareExt) {
            "bmp" -> {
                helper.setImageResource(ViewIds.courseFileIcon, DrawableRes.fileBmp)
            }
            "doc" -> {
                helper.setImageResource(ViewIds.courseFileIcon, DrawableRes.fileWord)
            }
            "jpg" -> {
                helper.setImageResource(ViewIds.courseFileIcon, DrawableRes.fileJpg)
            }
            "mp3" -> {
                helper.setImageResource(ViewIds.courseFileIcon, DrawableRes.fileMp3)
            }
            "pdf" -> {
                helper.setImageResource(ViewIds.courseFileIcon, DrawableRes.filePdf)
            }
            "png" -> {
                helper.setImageResource(ViewIds.courseFileIcon, DrawableRes.filePng)
            }
            "ppt" -> {
                helper.setImageResource(ViewIds.courseFileIcon, DrawableRes.filePpt)
            }
            "xls" -> {
                helper.setImageResource(ViewIds.courseFileIcon, DrawableRes.fileExcel)
            }

            "docx" -> {
                helper.setImageResource(ViewIds.courseFileIcon, DrawableRes.fileWord)
            }
            "pptx" -> {
                helper.setImageResource(ViewIds.courseFileIcon, DrawableRes.filePpt)
            }
            "word" -> {
                helper.setImageResource(ViewIds.courseFileIcon, DrawableRes.fileWord)
            }
            "xlsx" -> {
                helper.setImageResource(ViewIds.courseFileIcon, DrawableRes.fileExcel)
            }
            "excel" -> {
                helper.setImageResource(ViewIds.courseFileIcon, DrawableRes.fileExcel)
            }
            else -> {
                // Clearing is needed because rows are recycled; without it, an unmatched file
                // would show the icon of the file previously bound to that row.
                helper.setImageDrawable(ViewIds.courseFileIcon, null)
            }
        }

        // The name is set for every item, whichever icon branch ran.
        helper.setText(ViewIds.courseFileName, item.wareName)
    }

}
