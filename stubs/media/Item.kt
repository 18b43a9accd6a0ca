// Stand-in for Media3's MediaItem (here only passed to the player).
package media

class Item
