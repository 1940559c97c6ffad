/*
 * Exception subclass with no message, identified only by its class.
 */
package com.norneno.domain.exception

class InitCaptchaException : Exception()
