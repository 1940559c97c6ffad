/*
 * Message-free exception type, told apart from others solely by class.
 */
package com.norneno.domain.exception

class IncorrectPhoneException : Exception()
