// Stand-in for ML Kit's internal settings holder: one mutable value.
package appcompat

class ValueHolder {
    @JvmField
    var value: Any? = null
}
