// Stand-in for the Flutter embedding's io.flutter.view.TextureRegistry (the engine's registry of
// textures that plugins draw into).
package io.flutter.view

interface TextureRegistry
