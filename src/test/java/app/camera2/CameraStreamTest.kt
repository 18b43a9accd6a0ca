/*
 * Checks that CameraStream.awaitSignal returns true only when a SessionSignal naming its own
 * session arrives on the shared signalChannel, and returns false once its timeout passes.
 */
package app.camera2

import app.pigeon.PigeonRequest
import app.threads.WorkerThreads
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CameraStreamTest {
    @Test
    fun aSignalForTheSessionWakesItsWaitersElseTheyTimeOut() = runBlocking {
        val stream = CameraStream(PigeonRequest(WorkerThreads(Dispatchers.Default), Job()), "s1")
        val waiter = async(Dispatchers.Default) { stream.awaitSignal(5000) }
        // The delay gives the waiter time to start listening first, so the "s2" signal sent before
        // "s1" must pass it by without waking it.
        delay(100)
        signalChannel.send(SessionSignal("s2"))
        signalChannel.send(SessionSignal("s1"))
        assertTrue(waiter.await())
        signalChannel.send(SessionSignal("s2"))
        assertFalse(stream.awaitSignal(100))
        stream.close()
    }
}
