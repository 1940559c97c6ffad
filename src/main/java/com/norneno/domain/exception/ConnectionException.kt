/*
 * Exception with no message or data; only its type distinguishes it.
 */
package com.norneno.domain.exception

class ConnectionException : Exception()
