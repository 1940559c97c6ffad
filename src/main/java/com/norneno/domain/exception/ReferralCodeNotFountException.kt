/*
 * Exception subclass with no message or cause; only its type carries meaning.
 */
package com.norneno.domain.exception

class ReferralCodeNotFountException : Exception()
