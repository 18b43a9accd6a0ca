// Stand-in for an unidentified library's default observer group.
package pipeline

class DefaultObserverGroup : ObserverGroup()
