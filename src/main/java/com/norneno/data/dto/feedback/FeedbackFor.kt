/*
 * Two audiences; lowerName uses Locale.US, so CLIENT gives client under any device locale.
 */
package com.norneno.data.dto.feedback

import java.util.Locale

enum class FeedbackFor {
    CLIENT,
    ALL;

    val lowerName: String
        get() = name.lowercase(Locale.US)
}
