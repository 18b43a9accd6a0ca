// Stand-in for an unidentified camera-preview library's frame details.
package app.image

class FrameInfo
