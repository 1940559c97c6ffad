/*
 * Response whose data holds a list of BonusReport entries, with no extra accessors.
 */
package com.norneno.data.ws.event

import com.norneno.data.dto.bonuses.BonusReport

class BonusListResponse : BaseResponse<List<BonusReport>>() {
}
