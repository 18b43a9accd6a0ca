// Stand-in for a library's stored record (DataStore side): its value.
package app.records

class Record(val value: Any?)
