// Stand-in for photo_manager's sort order of a query: a column and its direction.
package app.query

class OrderBy(val column: String, val isAsc: Boolean)
