/*
 * Exception subclass whose only data is the message passed at construction.
 */
package com.norneno.domain.exception

class LimitIntervalException(message: String) : Exception(message)
