/*
 * Exception subclass with no message or cause, identified only by type.
 */
package com.norneno.domain.exception

class SessionNotFountException : Exception()
