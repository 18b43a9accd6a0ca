// Stand-in for an outside image loader (kind 6 of ComponentHolder only keeps it).
package imaging

class ImageLoader
