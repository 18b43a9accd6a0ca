// Stand-in for an unidentified library type (R8-renamed) that a Function passes through.
package app.index

interface r_2
