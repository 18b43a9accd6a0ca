// Stand-in for the Flutter embedding's io.flutter.plugin.editing.ListenableEditingState: the
// editable text of the input client, with its selection and composing region, and its watchers
// (no framework channel is modelled, so they are told of no change).
package io.flutter.plugin.editing

import android.text.Selection
import android.text.SpannableStringBuilder
import android.view.View
import android.view.inputmethod.BaseInputConnection
import io.flutter.embedding.engine.systemchannels.TextInputChannel

class ListenableEditingState(initialState: TextInputChannel.TextEditState?, view: View) : SpannableStringBuilder() {
    private val listeners = ArrayList<EditingStateWatcher>()
    private val inputConnection = object : BaseInputConnection(view, true) {
        override fun getEditable() = this@ListenableEditingState
    }

    init {
        if (initialState != null) setEditingState(initialState)
    }

    fun addEditingStateListener(listener: EditingStateWatcher) {
        listeners.add(listener)
    }

    fun removeEditingStateListener(listener: EditingStateWatcher) {
        listeners.remove(listener)
    }

    /**
     * Watchers added here are never told of this change; Flutter's class notifies them when the
     * batch edit that wraps its own setEditingState ends.
     */
    fun setEditingState(newState: TextInputChannel.TextEditState) {
        replace(0, length, newState.text)
        if (newState.selectionStart >= 0) {
            Selection.setSelection(this, newState.selectionStart, newState.selectionEnd)
        } else {
            Selection.removeSelection(this)
        }
        if (newState.composingStart < 0 || newState.composingStart >= newState.composingEnd) {
            BaseInputConnection.removeComposingSpans(this)
        } else {
            inputConnection.setComposingRegion(newState.composingStart, newState.composingEnd)
        }
    }

    /**
     * No method is declared here; Flutter's watcher has didChangeEditingState, told whether text,
     * selection and composing region changed.
     */
    interface EditingStateWatcher
}
