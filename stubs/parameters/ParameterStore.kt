// Stand-in for the Facebook SDK's OperationalData: operational parameters by kind and key, and the
// registry of the keys that are operational only (first set) or custom and operational (second set).
package parameters

class ParameterStore {
    val values: MutableMap<ParameterType, MutableMap<String, Any>> = mutableMapOf()

    fun put(type: ParameterType, key: String, value: String) {
        values.getOrPut(type) { mutableMapOf() }[key] = value
    }

    companion object {
        val registry: Map<ParameterType, Pair<Set<String>?, Set<String>?>> = mapOf(
            ParameterType.IAPParameters to Pair(
                setOf(
                    "fb_iap_package_name", "fb_iap_subs_auto_renewing", "fb_free_trial_period",
                    "fb_intro_price_amount_micros", "fb_intro_price_cycles", "fb_iap_base_plan",
                    "is_implicit_purchase_logging_enabled", "is_autolog_app_events_enabled",
                    "android_dynamic_ads_content_id"
                ),
                setOf(
                    "fb_iap_product_id", "fb_iap_product_title", "fb_iap_product_description",
                    "fb_iap_purchase_time", "fb_iap_purchase_token", "fb_iap_subs_period"
                )
            )
        )
    }
}
