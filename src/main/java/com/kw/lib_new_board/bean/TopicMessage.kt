/*
 * Immutable data class holding five Strings, so even answerTime and countDown stay text.
 */
package com.kw.lib_new_board.bean

data class TopicMessage ( val action: String,
                          val answerTime: String,
                          val countDown: String,
                          val infoId: String,
                          val questionId: String)
