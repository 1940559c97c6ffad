/*
 * Enumerates two user kinds, FEEDBACK_USER and FEEDBACK_ALL, with no further data.
 */
package com.norneno.presentation.feature.feedback.view

enum class UserType {
    FEEDBACK_USER,
    FEEDBACK_ALL
}
