/*
 * Response whose data is typed Any, so any JSON shape is accepted.
 */
package com.norneno.data.ws.event

class FavoriteItemsUpdateResponse : BaseResponse<Any>()
