/*
 * Exception subclass with no message or cause, matched only by type.
 */
package com.norneno.domain.exception

class WrongCaptchaException : Exception()
