/*
 * Exception subclass with no message, distinguished only by its class.
 */
package com.norneno.domain.exception

class DeprecatedApiException : Exception()
