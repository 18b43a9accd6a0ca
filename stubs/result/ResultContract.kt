// Stand-in for an unidentified androidx.activity-like result contract (input I, output O).
package result

abstract class ResultContract<I, O>
