/*
 * Two feedback kinds, GOOD and BAD, as a plain enum.
 */
package com.norneno.data.dto.feedback

enum class FeedBackType {
    GOOD,
    BAD
}
