/*
 * Routes string parameters between a Bundle and a ParameterStore by the category that
 * classifyParameter derives from ParameterStore.registry. storeParameter writes into containers
 * the caller already has, withParameter creates whichever containers it needs, and getParameter
 * reads back with the store taking priority. The category decides whether a value goes to the
 * store, the bundle or both.
 */
package app.audio

import android.os.Bundle
import parameters.ParameterCategory
import parameters.ParameterStore
import parameters.ParameterType

object ParameterRouter {

    /**
     * Both containers must already exist; the value is written into them in place.
     */
    fun storeParameter(type: ParameterType, key: String, value: String, parameters: Bundle, operationalData: ParameterStore) {
        val classification = classifyParameter(type, key)
        when (classification) {
            ParameterCategory.CustomAndOperationalData -> {
                operationalData.put(type, key, value)
                parameters.putCharSequence(key, value)
            }
            ParameterCategory.OperationalData -> operationalData.put(type, key, value)
            ParameterCategory.CustomData -> parameters.putCharSequence(key, value)
        }
    }

    /**
     * Creates a container only for a side this category writes to, and returns both sides, so a
     * null side that is not written stays null.
     */
    fun withParameter(
        type: ParameterType, key: String, value: String,
        bundle: Bundle?, operationalData: ParameterStore?
    ): Pair<Bundle?, ParameterStore?> {
        val classification = classifyParameter(type, key)

        val finalBundle: Bundle?
        val finalOperationalData: ParameterStore?

        when (classification) {
            ParameterCategory.CustomAndOperationalData -> {

                // When the store is new, the caller gets it only through the returned Pair.
                val newOperationalData = operationalData ?: ParameterStore()
                val newBundle = bundle ?: Bundle()

                newOperationalData.put(type, key, value)
                newBundle.putCharSequence(key, value)

                finalBundle = newBundle
                finalOperationalData = newOperationalData
            }
            ParameterCategory.OperationalData -> {
                val newOperationalData = operationalData ?: ParameterStore()

                newOperationalData.put(type, key, value)

                finalBundle = bundle
                finalOperationalData = newOperationalData
            }
            ParameterCategory.CustomData -> {
                val newBundle = bundle ?: Bundle()

                newBundle.putCharSequence(key, value)

                finalBundle = newBundle
                finalOperationalData = operationalData
            }
        }

        return Pair(finalBundle, finalOperationalData)
    }

    /**
     * Returns the store's value for this type and key if present, otherwise the bundle's char
     * sequence, otherwise null.
     */
    fun getParameter(type: ParameterType, key: String, bundle: Bundle?, operationalData: ParameterStore?): Any? {

        val operationalValue = operationalData?.values?.get(type)?.get(key)
        return operationalValue ?: bundle?.getCharSequence(key)
    }

    /**
     * Classify how a parameter should be stored: purely in [ParameterCategory.OperationalData],
     * merged in [ParameterCategory.CustomAndOperationalData] or only in the bundle
     * [ParameterCategory.CustomData].
     */
    fun classifyParameter(type: ParameterType, parameter: String): ParameterCategory {
        // A type missing from the registry yields two null sets, so every key of that type is
        // CustomData.
        val (onlyRegistered, registered) = ParameterStore.registry[type] ?: (null to null)
        // The only-registered set is checked first, so a key found in both sets is
        // OperationalData; a key found only in the registered set is CustomAndOperationalData.
        return when (parameter) {
            in (onlyRegistered ?: setOf()) -> ParameterCategory.OperationalData
            in (registered ?: setOf()) -> ParameterCategory.CustomAndOperationalData
            else -> ParameterCategory.CustomData
        }
    }
}
