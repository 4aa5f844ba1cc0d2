/*
 * Binds each answer option of a topic into item_answer, with questionType choosing the look.
 * Callers set questionType through setQuestionType; changing it does not rebind rows on its own.
 * Code 300481 draws the option text with checked or normal colours and backgrounds. Code 300482
 * shows one of two image pairs chosen by the option value. Any other type leaves the views
 * untouched, so a recycled row keeps what an earlier bind set.
 */
package com.kw.lib_new_board.ui.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.bean.java.Topic
import com.kw.lib_new_board.R

class AnswerAdapter :
    BaseQuickAdapter<Topic.AnswerBean, BaseViewHolder>(R.layout.item_answer) {
    private var questionType: String = ""
    fun getQuestionType(): String {
        return questionType
    }

    fun setQuestionType(questionType: String) {
        this.questionType = questionType
    }

    override fun convert(holder: BaseViewHolder, item: Topic.AnswerBean) {
        if (questionType == "300481") {
            val result_tv = R.id.result_tv
            holder.setText(result_tv, item.value)
            // The checked state switches both the text colour and the background shape of
            // result_layout.
            if (item.isCheck) {
                holder.setTextColor(result_tv, context.resources.getColor(R.color.answer_checked_text))
                holder.setBackgroundResource(R.id.result_layout, R.drawable.shape_answer_checked)
            } else {
                holder.setTextColor(result_tv, Color.parseColor("#173E67"))
                holder.setBackgroundResource(R.id.result_layout, R.drawable.shape_answer_normal)
            }
        }else if(questionType == "300482"){
            val result_tv = R.id.result_tv
            // Text is cleared because the judgement is shown only by the background image; value
            // "0" gets the first pair and any other value the second.
            holder.setText(result_tv, null)
            if(item.value == "0"){
                holder.setBackgroundResource(R.id.result_layout,if(item.isCheck) R.mipmap.ic_judge_0_checked else R.mipmap.ic_judge_0)
            }else{
                holder.setBackgroundResource(R.id.result_layout,if(item.isCheck) R.mipmap.ic_judge_1_checked else R.mipmap.ic_judge_1)

            }
        }
    }
}
