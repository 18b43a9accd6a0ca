package app.plugin

/** A plugin object that owns a sink for events to Dart (the video editor, the barcode scanner). */
interface PluginComponent
