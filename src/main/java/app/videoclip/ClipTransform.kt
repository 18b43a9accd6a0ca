package app.videoclip

/** The transform of a clip; nothing in the tree reads its contents. */
class ClipTransform
