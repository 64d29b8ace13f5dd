package com.brivivan.m3c.Tk;

public class AWSS3Constants {

    /**
     * Provides the id for a pool in the Cognito service.
     */
    public static final String COGNITO_POOL_ID = "CHANGE_ME";

    /**
     * Provides the name of a bucket in the Amazon S3 service.
     */
    public static final String BUCKET_NAME = "CHANGE_ME";
}
