/*
 * Immutable value holding one permission's request outcome: its name, whether it was granted and
 * whether the rationale flag was set. Equality and hashing cover all three fields, so results can
 * be compared or kept in sets.
 */
package com.android.base.permission;

public class Permission {
    public final String  name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * Package-private, so only classes in com.android.base.permission can create instances.
     */
    Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Permission that = (Permission) o;

        if (granted != that.granted) {
            return false;
        }
        if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale) {
            return false;
        }
        // name must be non-null, because both equals and hashCode call methods on it.
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // Fields are combined with the multiplier 31: a granted permission with no rationale gives
        // 31*(31*h+1)+0 = 961*h+31, where h is the name's hash.
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                '}';
    }
}
