// Stand-in for the record plugin's Format base class: an output format of the recorder.
package util

abstract class BaseFormat
