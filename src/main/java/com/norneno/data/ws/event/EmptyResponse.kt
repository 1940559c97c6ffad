/*
 * Response whose data is typed Any, so Gson maps whatever JSON arrives into generic objects.
 */
package com.norneno.data.ws.event

class EmptyResponse : BaseResponse<Any>()
