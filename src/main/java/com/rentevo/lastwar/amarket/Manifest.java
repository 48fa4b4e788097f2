package com.rentevo.lastwar.amarket;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.rentevo.lastwar.amarket.permission.C2D_MESSAGE";
    }
    public static final class permission_group
    {
        public static final String NETWORK="android.permission-group.NETWORK";
    }
}
