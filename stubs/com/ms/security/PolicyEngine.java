// Stand-in for the policy engine of Microsoft's Java VM (com.ms.security), which no registry
// serves. A standard JVM has no such per-call permission layer, so asserting a permission grants
// nothing extra and always succeeds.
package com.ms.security;

public class PolicyEngine {
    /**
     * Unlike Microsoft's VM, which throws a security exception when the calling code was not
     * granted the permission, this empty body lets every call through.
     */
    public static void assertPermission(PermissionID id) {
    }
}
