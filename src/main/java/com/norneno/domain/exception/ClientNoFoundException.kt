/*
 * Exception subclass carrying no message or cause; only its type matters.
 */
package com.norneno.domain.exception

class ClientNoFoundException : Exception()
