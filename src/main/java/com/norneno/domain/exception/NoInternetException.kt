/*
 * Message-free exception type, distinguished only by its class when caught.
 */
package com.norneno.domain.exception

class NoInternetException : Exception()
