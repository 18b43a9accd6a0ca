// Stand-in for Media3's ExoPlayer interface (the player handle that the video_player plugin passes
// around).
package engine

interface PlayerHandle
