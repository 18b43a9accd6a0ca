// Stand-in for an unidentified androidx.activity-like callback: a result contract and its host.
package result

import ui.HostActivity

class ContractCallback(val contract: ResultContract<Any?, Any?>?, val activity: HostActivity)
