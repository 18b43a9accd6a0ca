package app.videoclip

/** The transition of a clip; nothing in the tree reads its contents. */
class ClipTransition
