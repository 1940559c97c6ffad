/*
 * Kinds of push message; PushService tags every received push as PLAIN.
 */
package com.norneno.data.dto.push

enum class PushType {
    PLAIN
}
