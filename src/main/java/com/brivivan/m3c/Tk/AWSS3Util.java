/*
 * Each call builds a new client from the given key pair and points it at the configured endpoint.
 * getTransferUtility wraps such a client.
 */
package com.brivivan.m3c.Tk;

import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.brivivan.m3c.System.BriviVanApplication;

/** Amazon S3 clients for the keys get-upload-info hands out, at the S3 endpoint of the settings. */
public class AWSS3Util {
	public static String Tag = "AWSS3Util";

	public static AmazonS3Client getS3Client(String accessKey, String secretKey) {
		AmazonS3Client client = new AmazonS3Client(new BasicAWSCredentials(accessKey, secretKey));
		// This replaces the client's default endpoint, so requests go where getS3Endpoint says.
		client.setEndpoint(BriviVanApplication.getInstance().getS3Endpoint());
		return client;
	}

	public static TransferUtility getTransferUtility(Context context, String accessKey, String secretKey) {
		// The utility keeps the application context rather than the passed one, so it does not
		// hold an activity.
		return new TransferUtility(getS3Client(accessKey, secretKey), context.getApplicationContext());
	}
}
