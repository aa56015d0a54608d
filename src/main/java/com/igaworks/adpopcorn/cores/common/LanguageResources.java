/*
 * Holds every user-facing string as a public field of one lazily created object. The constructor
 * calls load, so the object is filled before getInstance first returns it. Screens read the fields
 * when they display them, so a field changed at runtime shows up on the next display. The texts
 * are fixed English strings, and the context given to getInstance plays no part in choosing them.
 * Some fields in different groups hold the same words but are separate, so one screen's text can
 * change without touching another's.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;

/**
 * Texts shown by the offerwall, its dialogs, the API toasts and the video screen. One instance per
 * process; load() fills every field, and the screens read the fields directly.
 */
public class LanguageResources {
	/**
	 * Created by the first getInstance call and kept for the rest of the process.
	 */
	private static LanguageResources instance;

	// Common buttons and titles
	public String ok, cancel, close, retry, settings, agree, disagree, participate, notice, alertTitle, errorTitle;
	// Offerwall screen
	public String offerwallTitle, help, terms, information, informationMessage, visitSite, faq, loadingCampaigns,
			loadingMore, checkingCampaign, noCampaigns, noCampaignsDefault, noCampaignsHelp, blockedMessage,
			comingSoonPrimaryText, comingSoonSecondaryText, participationCompleteText, participationCompleteTextAlt,
			badgeInstall, badgeExecute, badgeOther, helpTitle, helpMessage, choiceTitle, rewardLabel, conditionTitle;
	// Terms, permissions and account
	public String termsTitle, termsAgreeCheckBoxText, termsMessage, termsMessageWithPhone, agreementRequired, permissionTitle,
			permissionMessage, permissionMessageLegacy, accountRequired, addAccount;
	// Participation results
	public String networkError, serverError, loadFailedMessage, failure, participateFailed, participateUnavailable,
			alreadyParticipated, appNotInstalled, cannotOpenLink, openApp, mediationNotice, appLaunchMessage,
			statusHoldOn, statusRewardHoldOn, statusAlreadyInstalled, statusCompleted, statusIneligible,
			statusOpenApp, statusRewarded;
	// Video screen
	public String noticeTitle, confirmButton, cancelButton, retryButton, exitButton, continueButton,
			rewardErrorTitle, rewardRetryMessage, rewardSuccessFormat, alreadyParticipatedMessage, videoNoticeText,
			videoErrorMessage, videoIoErrorMessage, videoUnsupportedMessage, videoTimeoutMessage, invalidVideoMessage,
			skipCountLabel, skipRemainingFormat, skipUnavailableMessage, defaultActionLabel, alternateActionLabel,
			exitConfirmMessage, exitAfterVideoMessage;

	/**
	 * Private, so getInstance is the only way to get an instance; load assigns every field, so
	 * none is null once an instance exists.
	 */
	private LanguageResources() {
		load();
	}

	/**
	 * The context is accepted but not used; every caller gets the same object whatever context it
	 * passes.
	 */
	public static LanguageResources getInstance(Context context) {
		if (instance == null) instance = new LanguageResources();
		return instance;
	}

	/**
	 * Sets every text. rewardSuccessFormat takes the reward name (%s), skipRemainingFormat the
	 * seconds left (%d).
	 */
	public void load() {
		// These assignments overwrite any value a caller put in the public fields, so a screen
		// that customised a text must set it again after load.
		ok = "OK";
		cancel = "Cancel";
		close = "Close";
		retry = "Retry";
		settings = "Settings";
		agree = "Agree";
		disagree = "Disagree";
		participate = "Participate";
		notice = "Notice";
		alertTitle = "Alert";
		errorTitle = "Error";

		offerwallTitle = "Free Rewards";
		help = "Help";
		terms = "Terms";
		information = "Information";
		informationMessage = "Rewards are given by the advertisers of each campaign. For questions about a reward, visit the support site.";
		visitSite = "Visit site";
		faq = "FAQ";
		loadingCampaigns = "Loading campaigns...";
		loadingMore = "Loading more campaigns...";
		checkingCampaign = "Checking the campaign...";
		noCampaigns = "There are no campaigns you can join right now.";
		noCampaignsDefault = "No campaigns are available at the moment.";
		noCampaignsHelp = "Please try again later or see the FAQ.";
		blockedMessage = "This device cannot use the offerwall.";
		// The coming-soon pair and the completion pair each give two wordings of one state;
		// nothing here picks between them.
		comingSoonPrimaryText = "Coming soon";
		comingSoonSecondaryText = "Soon";
		participationCompleteText = "Completed";
		participationCompleteTextAlt = "Joined";
		badgeInstall = "Install";
		badgeExecute = "Run";
		badgeOther = "Action";
		helpTitle = "How to get rewards";
		// helpMessage breaks its steps with \n, so the view showing it must allow several lines.
		helpMessage = "1. Choose a campaign.\n2. Complete what it asks.\n3. The reward arrives within a few minutes.";
		choiceTitle = "Today's pick";
		rewardLabel = "Reward";
		conditionTitle = "How to participate";

		termsTitle = "Terms of use";
		termsAgreeCheckBoxText = "I agree to the terms of use.";
		termsMessage = "To give rewards, the offerwall uses an advertising id and the apps installed on this device.";
		// The two terms texts differ only in naming the phone state, so a screen must pick the one
		// that matches what it actually reads.
		termsMessageWithPhone = "To give rewards, the offerwall uses an advertising id, the phone state and the apps installed on this device.";
		agreementRequired = "Please agree to the terms to continue.";
		permissionTitle = "Permission";
		permissionMessage = "The offerwall needs this permission to confirm your participation.";
		// permissionMessageLegacy sends the user to the app settings, while permissionMessage asks
		// in place.
		permissionMessageLegacy = "Please allow the permission in the app settings to continue.";
		accountRequired = "A Google account is needed to join campaigns.";
		addAccount = "Add account";

		networkError = "Please check your network connection.";
		serverError = "The server could not be reached. Please try again later.";
		loadFailedMessage = "The campaigns could not be loaded.";
		failure = "Failed";
		participateFailed = "Participation failed.";
		participateUnavailable = "This campaign is not available now.";
		alreadyParticipated = "You have already participated in this campaign.";
		appNotInstalled = "The app is not installed.";
		cannotOpenLink = "The link could not be opened.";
		openApp = "Open app";
		mediationNotice = "You will leave for a partner's campaign. Continue?";
		appLaunchMessage = "Use the opened app to receive your reward.";
		// statusHoldOn is for a participation still being confirmed, and statusRewardHoldOn for a
		// reward still being paid.
		statusHoldOn = "Your participation is being confirmed. Please wait.";
		statusRewardHoldOn = "Your reward is being processed. Please wait.";
		statusAlreadyInstalled = "This app is already installed.";
		statusCompleted = "This campaign is already completed.";
		statusIneligible = "You are not eligible for this campaign.";
		statusOpenApp = "Open the installed app to complete the campaign.";
		statusRewarded = "The reward has been given.";

		noticeTitle = "Notice";
		// The video screen has its own button texts with the same words as ok, cancel and retry,
		// so changing one set leaves the other as it was.
		confirmButton = "OK";
		cancelButton = "Cancel";
		retryButton = "Retry";
		exitButton = "Exit";
		continueButton = "Keep watching";
		rewardErrorTitle = "Reward error";
		rewardRetryMessage = "The reward could not be delivered. Try again?";
		// For example, formatting with "100 coins" gives "100 coins has been delivered."
		rewardSuccessFormat = "%s has been delivered.";
		alreadyParticipatedMessage = "You have already received this reward.";
		videoNoticeText = "Watch the whole video to receive the reward.";
		videoErrorMessage = "The video cannot be played.";
		videoIoErrorMessage = "The video could not be loaded. Please check your network.";
		videoUnsupportedMessage = "This video format is not supported on this device.";
		videoTimeoutMessage = "Loading the video took too long.";
		invalidVideoMessage = "This video is not valid.";
		// The leading space lets the label follow a number directly: 5 followed by it reads "5 sec
		// to skip". skipRemainingFormat with 3 gives "You can skip in 3 sec."
		skipCountLabel = " sec to skip";
		skipRemainingFormat = "You can skip in %d sec.";
		skipUnavailableMessage = "This video cannot be skipped.";
		defaultActionLabel = "Learn more";
		alternateActionLabel = "Install now";
		// exitConfirmMessage is for leaving before the reward is earned; exitAfterVideoMessage is
		// for leaving after the video without opening the advertiser's page.
		exitConfirmMessage = "If you leave now you will not receive the reward. Exit?";
		exitAfterVideoMessage = "Leave without visiting the advertiser's page?";
	}
}
