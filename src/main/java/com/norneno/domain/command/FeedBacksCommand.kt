/*
 * Loads one page of up to 20 feedback entries starting after lastId. It asks for client-only
 * feedback when the user type is FEEDBACK_USER and for all feedback otherwise.
 */
package com.norneno.domain.command

import android.content.Context
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedbackFor
import com.norneno.data.ws.event.FeedbackListResponse
import com.norneno.presentation.feature.feedback.view.UserType
import java.io.IOException
import java.util.Comparator

class FeedBacksCommand(context: Context, private val userType: UserType, private val branchId: Int, private val lastId: String?) : ApiCommand<FeedbackListResponse>(FeedbackListResponse::class.java, context) {
    @Throws(IOException::class)
    override fun execute(): FeedbackListResponse {
        val feedbackListResponse: FeedbackListResponse
        // The page size is fixed at 20, and lastId is passed through as is, including null.
        feedbackListResponse = api.getFeedback(20,
                lastId,
                timestamp, (if (userType === UserType.FEEDBACK_USER) FeedbackFor.CLIENT else FeedbackFor.ALL).lowerName)
                .execute()
                .body()!!
        sortByDate(feedbackListResponse)
        return feedbackListResponse
    }

    private fun sortByDate(response: FeedbackListResponse?) {
        // A null response or a null or empty feedback list returns early.
        if (response?.feedbacks.isNullOrEmpty()) {
            return
        }
        response!!.feedbacks!!.sortedWith(DateComparator())
    }

    /**
     * The key joins user type, branch id and lastId with no separator, so each page for each
     * audience is cached separately.
     */
    override val cacheKey: String
        get() = "GetFeedBacksCommand" + userType + branchId + lastId

    /**
     * Compares two entries by date with compareValues, which orders a null date before a non-null
     * one. An element that is not a FeedBack throws ClassCastException.
     */
    private class DateComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as FeedBack).date, (o2 as FeedBack).date)
        }
    }
}
