// Stand-in for the Facebook SDK's OperationalData parameter classification.
package parameters

enum class ParameterCategory { OperationalData, CustomData, CustomAndOperationalData }
