/*
 * Exception subclass without message or cause, matched only by type.
 */
package com.norneno.domain.exception

class FindLocationException : Exception()
