/*
 * Offers three executors: one disk thread, so disk work runs in order; a pool of three network
 * threads; and a main-thread executor that posts to a Handler on the main looper.
 */
package com.norneno.presentation.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors {

    private val disk = Executors.newSingleThreadExecutor()
    private val network = Executors.newFixedThreadPool(3)
    private val main = Handler(Looper.getMainLooper())

    fun diskIO(): Executor = disk

    fun networkIO(): Executor = network

    fun mainThread(): Executor = Executor { main.post(it) }
}
