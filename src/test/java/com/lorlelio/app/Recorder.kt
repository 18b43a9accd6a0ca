/*
 * Lets a test hand a plugin a Recorder as its MethodChannel result or EventChannel sink, then
 * compare what it got with the Answer values that DartSide decodes from real messages.
 */
package com.lorlelio.app

import com.lorlelio.app.DartSide.Answer
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/** A Flutter result or event sink that keeps what it gets, as Dart would see it. */
class Recorder : MethodChannel.Result, EventChannel.EventSink {
    /**
     * In arrival order, in a plain list with no lock.
     */
    val answers = ArrayList<Answer>()

    override fun success(result: Any?) { answers.add(Answer.Success(result)) }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        answers.add(Answer.Error(errorCode, errorMessage, errorDetails))
    }
    override fun notImplemented() { answers.add(Answer.NotImplemented) }
    override fun endOfStream() { answers.add(Answer.End) }
}
