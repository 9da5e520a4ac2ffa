/*
 * One image entry of a feedback form; isImg false marks the add slot.
 */
package com.syvonix.lib.applet.modules.feedback

data class FeedbackQuestionImg(

    val imgPath: String = "",

    val id: String= "",

    val isImg: Boolean = false

)
