// Stand-in for an outside value description (ComponentHolder.putValue only keeps it).
package values

class ValueSpec
