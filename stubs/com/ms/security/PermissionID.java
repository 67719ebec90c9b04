// Stand-in for the permission ids of Microsoft's Java VM security policy (com.ms.security),
// which no registry serves. Only the id the project asserts is here.
package com.ms.security;

public class PermissionID {
    public static final PermissionID SYSTEM = new PermissionID();
}
