package view.state

/** The "no superclass state" marker, BaseViewState.EMPTY_STATE. */
class EmptyViewState : BaseViewState()
