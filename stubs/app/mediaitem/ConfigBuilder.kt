// Stand-in for Media3's MediaItem.DrmConfiguration.Builder: made while a media item is built, and
// left unused when the item has no DRM.
package app.mediaitem

class ConfigBuilder
