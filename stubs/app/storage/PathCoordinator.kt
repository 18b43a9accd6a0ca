// Stand-in for DataStore's single-process coordinator of one file.
package app.storage

class PathCoordinator(val filePath: String)
