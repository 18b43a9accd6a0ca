// Stand-in name for androidx.activity's ActivityResult, which the tree has as app.result.ActivityResult.
package result

typealias ActivityOutcome = app.result.ActivityResult
