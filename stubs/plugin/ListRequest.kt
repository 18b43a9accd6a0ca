// Stand-in for an unidentified Flutter plugin's list request: the result it answers.
package plugin

import io.flutter.plugin.common.MethodChannel

class ListRequest(val result: MethodChannel.Result)
