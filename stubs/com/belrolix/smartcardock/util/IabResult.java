/*
 * Stand-in for IabResult of the in-app billing helper (Google Play billing service).
 * The result of a billing operation: a response code (0 = success) and a message.
 */
package com.belrolix.smartcardock.util;

public class IabResult {
	/** Response code of a successful operation */
	public static final int RESULT_OK = 0;
	/** Response code when billing is not available (what this stand-in answers to a purchase) */
	public static final int RESULT_BILLING_UNAVAILABLE = 3;

	private final int mInt_response;
	private final String mStr_message;


	public IabResult(int response, String message) {
		mInt_response = response;
		mStr_message = message;
	}


	public boolean isSuccess() {
		return mInt_response == RESULT_OK;
	}


	public boolean isFailure() {
		return !isSuccess();
	}


	public String getMessage() {
		return mStr_message;
	}


	@Override
	public String toString() {
		return "IabResult: " + mStr_message + " (response " + mInt_response + ")";
	}
}
