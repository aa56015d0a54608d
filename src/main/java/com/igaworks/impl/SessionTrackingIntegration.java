/*
 * Tracks start and end session signals by checking that successive objects alternate between them.
 * The constructor turns each pair of 0/1 flags into a valid pair, or into a zeroed pair if the
 * flags are out of range or both set. validSessionIntegration compares the object with the pair
 * stored by the previous call, which is static and shared by all instances, then stores the
 * object's own pair.
 */
package com.igaworks.impl;

import com.igaworks.core.IgawLogger;

public class SessionTrackingIntegration {

	public class InputValue {
		public static final int ONE = 1;
		public static final int ZERO = 0;
	}

	public class ValidState {
		public static final int VALID = 0;
	}

	// session valid field										
	private static int previousStartSession = 0;
	private static int previousEndSession = 0;

	/**
	 * Accepts only (0,0), (1,0) or (0,1). Input such as (2,0) or (1,1) is logged and stored as
	 * (0,0).
	 */
	public SessionTrackingIntegration(int startSession, int endSession){
		if(startSession > 1 || startSession < 0) {
			IgawLogger.Logging(CommonFrameworkImpl.getContext(), "IGAW_QA", "SessionTrackingIntegration: Invalid object", 1, true);
			StartSession = SessionTrackingIntegration.InputValue.ZERO;
			EndSession = SessionTrackingIntegration.InputValue.ZERO;
			
			
		} else if(endSession > 1 || endSession < 0) {
			IgawLogger.Logging(CommonFrameworkImpl.getContext(), "IGAW_QA", "SessionTrackingIntegration: Invalid object", 1, true);
			StartSession = SessionTrackingIntegration.InputValue.ZERO;
			EndSession = SessionTrackingIntegration.InputValue.ZERO;
			
		} else if(startSession == 1 && endSession == 1) {
			IgawLogger.Logging(CommonFrameworkImpl.getContext(), "IGAW_QA", "SessionTrackingIntegration: Invalid object", 1, true);
			StartSession = SessionTrackingIntegration.InputValue.ZERO;
			EndSession = SessionTrackingIntegration.InputValue.ZERO;
		} else {
			
			StartSession = startSession;
			EndSession = endSession;
		}
		
	}

	/**
	 * Equals 1 only when both pairs set the same flag. For example, previous (1,0) with current
	 * (1,0) gives 1, and with current (0,1) it gives 0.
	 */
	private int scalarProduct(SessionTrackingIntegration current) {
		return previousStartSession * current.StartSession + previousEndSession * current.EndSession;
	}

	public boolean validSessionIntegration() {

		boolean isValid;

		// A zeroed previous pair accepts any object. This covers the first call and any call after
		// a zeroed object.
		if(previousStartSession == InputValue.ZERO && previousEndSession == InputValue.ZERO) {
			isValid = true;
		} else {
			if (scalarProduct(this) == ValidState.VALID) {
				isValid = true;
			} else {
				isValid = false;
			}
		}
			// Runs whether or not the check passed, so the next call is always compared against
			// this object.
			previousStartSession = StartSession;
			previousEndSession = EndSession;

    	return isValid;
	}

	public int StartSession;										
	public int EndSession;										
		

}
