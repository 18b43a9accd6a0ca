// Stand-in for a permission plugin's request callback.
package permissions

interface PermissionCallback {
    fun onPermissionsResult(deniedPermissions: List<String>, grantedPermissions: List<String>, needPermissions: List<String>)

    fun onPermissionsNeeded(needPermissions: List<String>)
}
