/*
 * Wraps the about payload; about returns the inherited data field, which is null when absent.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.about.About

class AboutResponse : BaseResponse<About>() {

    val about: About?
        get() = data
}
