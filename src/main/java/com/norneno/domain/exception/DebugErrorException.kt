/*
 * Exception that carries only the message given at construction.
 */
package com.norneno.domain.exception

class DebugErrorException(message: String) : Exception(message)
