// Stand-in for Media3: a format holder.
package mediacore

class FormatHolder
