// Stand-in for the Facebook SDK's OperationalDataEnum: the kinds of operational data.
package parameters

enum class ParameterType { IAPParameters }
