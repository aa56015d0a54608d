/*
 * Holds the numeric result codes and user-facing message strings that describe the outcomes of
 * offerwall API calls. They are grouped in two nested holders of constants, read as
 * APIResult.Code.X and APIResult.Message.X.
 */
package com.igaworks.adpopcorn.api;

public class APIResult {
	/**
	 * Success values are 1, 10 and 11, while failures start at 100, so a caller can split outcomes
	 * by range. For example, 107 means the campaign was already joined.
	 */
	public class Code {
		public static final int PARTICIPATE_SUCCESS 			= 10;
		public static final int REWARD_PAYMENT_SUCCESS 			= 11;
		public static final int SUCCESS 						= 1;
		public static final int UNKNOWN_SERVER_ERROR 			= 100;
		public static final int GET_OFFER_LIST_FAILED 			= 101;
		public static final int TIMEOUT 						= 102;
		public static final int NO_REQUIRED_PERMISSION 			= 103;
		public static final int EMULATOR_OR_ROOTING_DEVICE 		= 104;
		public static final int GET_VIDEO_INFO_FAILED 			= 105;
		public static final int ALREADY_INSTALLED_APP 			= 106;
		public static final int ALREADY_PARTICIPATED_CAMPAIGN 	= 107;
		public static final int PARTICIPATED_FAILED 			= 108;
		public static final int REWARD_PAYMENT_FAILED 			= 109;
		public static final int UPCOMING_CAMPAIGN 				= 110;
		public static final int INVALID_CAMPAIGN_LIST 			= 111;
		public static final int DAILY_CAP_EXCEEDED 				= 112;
	}
	/**
	 * Most texts share a field name with a code, so Code.X pairs with Message.X. INVALID_INSTALLER
	 * has no code of the same name here.
	 */
	public class Message {
		public static final String PARTICIPATE_SUCCESS 			= "Participate Success";
		/**
		 * Shown after a reward; it tells the user that delivery can take up to five minutes
		 * depending on the network.
		 */
		public static final String REWARD_PAYMENT_SUCCESS 		= "Your reward was delivered successfully. It may take up to 5 minutes to receive your reward depending on the network conditions.";
		public static final String SUCCESS 						= "Success";
		public static final String UNKNOWN_SERVER_ERROR 		= "Unknown Server Error";
		public static final String TIMEOUT 						= "Server Timeout";
		public static final String NO_REQUIRED_PERMISSION 		= "No required permission";
		public static final String EMULATOR_OR_ROOTING_DEVICE 	= "Emulator or Rooting device";
		public static final String GET_VIDEO_INFO_FAILED 		= "Failed to get video info";
		public static final String ALREADY_INSTALLED_APP 		= "Already installed app";
		public static final String ALREADY_PARTICIPATED_CAMPAIGN= "You have already participated in this campaign.";
		public static final String INVALID_INSTALLER 			= "invalid installer.";
		public static final String UPCOMING_CAMPAIGN 			= "Upcoming or closed Campaign";
		public static final String INVALID_CAMPAIGN_LIST 		= "Invalid campaign list. Please refresh campaign list.";
		public static final String DAILY_CAP_EXCEEDED 			= "Daily Cap has been reached or the offer is no longer valid.";
	}
}
