// Stand-in for an unidentified library's own CharSequence type (only tested for).
package spans

interface CustomSpan : CharSequence
