package com.brivivan.m3c;

/**
 * Permission name strings scoped to the com.brivivan.m3c package.
 */
public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.brivivan.m3c.permission.C2D_MESSAGE";
        public static final String GetuiService = "com.brivivan.m3c.getui.permission.GetuiService";
    }
}
