package com.igaworks.dao;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats shared with the SDK's local storage.
 */
public class AdbrixDB_v2 {
	/**
	 * Pattern of every time the SDK stores as text; CommerceConfig parses it back with the same
	 * pattern.
	 */
	public static final SimpleDateFormat DB_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
}
