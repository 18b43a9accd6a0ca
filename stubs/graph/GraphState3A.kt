// Stand-in for CameraX camera-pipe: the 3A graph state.
package graph

class GraphState3A
