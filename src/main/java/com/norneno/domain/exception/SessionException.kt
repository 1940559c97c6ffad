/*
 * Message-free exception type, matched by class alone.
 */
package com.norneno.domain.exception

class SessionException : Exception()
