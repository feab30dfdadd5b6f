/*
 * Wraps an existing user's attributes with two roles that narrow its permissions. Server groups
 * and the restricted flag come from the user role alone. View and manage rights are granted only
 * when both roles allow the object type.
 */
package com.obbenor.scc.client.proxy;

public class TestUser extends CCUser {

    protected  CCRole            userRole;
    protected  CCRole            licenseRole;

    /**
     * Null roles are rejected here, but the setters below accept null.
     */
    public TestUser(CCUser user, CCRole _userRole, CCRole _licenseRole)
            throws CCException {
        super(user.getAttributes());
        if ((_userRole == null) || (_licenseRole == null))
            throw new CCException("Invalid test user");

        userRole        = _userRole;
        licenseRole     = _licenseRole;
    }

    @Override
    public String[] getServerGroupIds() {
        return userRole.getServerGroupIds();
    }

    @Override
    public boolean isRestricted() {
        return userRole.isRestricted();
    }

    @Override
    public boolean canView(String objectType) {
        // For example, if the user role allows viewing a type but the license role does not, the
        // result is false.
        return userRole.canView(objectType) && licenseRole.canView(objectType);
    }

    @Override
    public boolean canManage(String objectType) {
        return userRole.canManage(objectType) && licenseRole.canManage(objectType);
    }

    public CCRole getLicenseRole() {
        return licenseRole;
    }

    public void setLicenseRole(CCRole licenseRole) {
        this.licenseRole = licenseRole;
    }

    public CCRole getUserRole() {
        return userRole;
    }

    public void setUserRole(CCRole userRole) {
        this.userRole = userRole;
    }
}
