/*
 * Exception that carries only the message given at construction.
 */
package com.norneno.domain.exception

class FindItemException(message: String) : Exception(message)
