/*
 * Response whose data is a flat map from string keys to string values, returned by
 * getTranslations.
 */
package com.norneno.data.ws.event

class TranslationsResponse : BaseResponse<Map<String, String>>()
