package preview.mode

/** PreviewMode's companion; nothing in the tree calls on it. */
class PreviewModeCompanion
