/*
 * Response whose data Gson parses as a list of integers.
 */
package com.norneno.data.ws.event

class FavoriteItemsResponse : BaseResponse<ArrayList<Int>>()
