/*
 * Keeps one process-wide set of dialog texts, keyed by message name. The set is rebuilt whenever
 * the device language switches between Korean and anything else. getInstance picks ko or en from
 * the context's configuration, and the constructor copies the matching column of MESSAGES into a
 * map. getLangStr returns the same code, which is sent with coupon requests so the server's reply
 * message matches the dialog texts.
 */
package com.igaworks.coupon.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Texts of the coupon and customer-service dialogs in Korean for a Korean locale and in English
 * otherwise.
 */
public class CouponLanguage {
	/**
	 * Each row holds the key, the English text and the Korean text, and the constructor reads
	 * column 1 or 2, so a new row must keep that order.
	 */
	private static final String[][] MESSAGES = {
		// key, English, Korean
		{"input_coupon_title", "Coupon", "쿠폰 입력"},
		{"input_coupon", "Coupon code", "쿠폰 번호"},
		{"input_coupon_detail", "Enter your coupon code.", "쿠폰 번호를 입력해 주세요."},
		{"minimum_input_length", "A coupon code has at least %d characters.", "쿠폰 번호는 %d자 이상입니다."},
		{"confirm", "OK", "확인"},
		{"cancel", "Cancel", "취소"},
		{"customer_service", "Customer service", "고객센터"},
		{"cs_instruction", "Leave your question and we will answer by e-mail.", "문의 내용을 남겨 주시면 이메일로 답변 드립니다."},
		{"cs_title", "Title", "제목"},
		{"cs_email", "Enter your e-mail address.", "이메일 주소를 입력해 주세요."},
		{"cs_content", "Question", "문의 내용"},
		{"cs_send_btn_text", "Send", "보내기"},
		{"cs_send_success", "Your question was sent. We will answer by e-mail.", "문의가 접수되었습니다. 이메일로 답변 드리겠습니다."},
		{"serverice_not_available", "The service is not available. Please try again later.", "서비스를 이용할 수 없습니다. 잠시 후 다시 시도해 주세요."},
	};
	private static CouponLanguage instance;
	private final String langStr;
	private final Map<String, String> messages = new HashMap<String, String>();

	private CouponLanguage(String langStr) {
		this.langStr = langStr;
		// Only ko selects column 2; any other code falls back to column 1.
		int column = "ko".equals(langStr) ? 2 : 1;
		for (String[] row : MESSAGES) {
			messages.put(row[0], row[column]);
		}
	}

	/**
	 * The texts for the language of the context's configuration; a new set when that language
	 * changed since the last call.
	 */
	public static synchronized CouponLanguage getInstance(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// A null locale or any non-Korean language maps to en, so only these two codes ever reach
		// the constructor.
		String lang = locale != null && "ko".equals(locale.getLanguage()) ? "ko" : "en";
		// The method is synchronized, so two threads cannot replace the instance at the same time.
		// A language change swaps in a new set, so callers holding the old one keep the old texts.
		if (instance == null || !instance.langStr.equals(lang))
			instance = new CouponLanguage(lang);
		return instance;
	}

	public String getMessageByLocale(String key) {
		// Returns null for a key that no row of MESSAGES names.
		return messages.get(key);
	}

	/**
	 * The language code sent with coupon requests: "ko" or "en".
	 */
	public String getLangStr() {
		return langStr;
	}
}
