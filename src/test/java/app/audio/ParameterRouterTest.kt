/*
 * Checks how ParameterRouter splits parameters between a Bundle and a separate store by their
 * category. The product id goes into both. An operational key like the package name goes only into
 * the store, and a custom key only into the bundle. getParameter reads each one back from
 * whichever container holds it.
 */
package app.audio

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import parameters.ParameterType.IAPParameters

@RunWith(RobolectricTestRunner::class)
class ParameterRouterTest {
    @Test
    fun eachCategoryLandsInItsContainers() {
        // Starting from two nulls, both containers are created, and the product id lands in each.
        var (bundle, store) = ParameterRouter.withParameter(IAPParameters, "fb_iap_product_id", "sku1", null, null)
        assertEquals("sku1", bundle!!.getCharSequence("fb_iap_product_id"))
        assertEquals("sku1", ParameterRouter.getParameter(IAPParameters, "fb_iap_product_id", null, store))
        // Operational only: the bundle is left alone; custom: the store is left alone.
        ParameterRouter.storeParameter(IAPParameters, "fb_iap_package_name", "app", bundle, store!!)
        ParameterRouter.storeParameter(IAPParameters, "color", "red", bundle, store)
        assertNull(bundle.getCharSequence("fb_iap_package_name"))
        assertEquals("app", ParameterRouter.getParameter(IAPParameters, "fb_iap_package_name", bundle, store))
        // store.values is keyed first by parameter type, then by name.
        assertNull(store.values[IAPParameters]!!["color"])
        assertEquals("red", ParameterRouter.getParameter(IAPParameters, "color", bundle, store))
        // A custom key into a null bundle creates one and keeps the null store null.
        val custom = ParameterRouter.withParameter(IAPParameters, "color", "blue", null, null)
        // The bundle that is created holds the custom value as a CharSequence.
        assertEquals("blue", custom.first!!.getCharSequence("color"))
        assertNull(custom.second)
    }
}
