/*
 * Exception subclass carrying no message, told apart only by its class.
 */
package com.norneno.domain.exception

class UpdateBirthdayException : Exception()
