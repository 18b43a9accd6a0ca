// Stand-in for the in_app_review plugin's completion listener. Kind 4: once the review flow's
// task completes, the Dart call gets its (empty) reply.
package messaging

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.flutter.plugin.common.MethodChannel

class ReplyCompleteListener(val result: MethodChannel.Result, val kind: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) = result.success(null)
}
