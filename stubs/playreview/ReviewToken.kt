// Stand-in for Play Core's ReviewInfo.
package playreview

abstract class ReviewToken
