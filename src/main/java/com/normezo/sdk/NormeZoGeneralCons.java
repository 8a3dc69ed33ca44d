/*
 * Keys for the extras that carry share data in Bundles and Intents, a link format, and the target
 * apps, each with a numeric id and a default package. NormeZoEventTask writes the package name,
 * app type id, text and image path under these keys.
 */
package com.normezo.sdk;

public interface NormeZoGeneralCons {
	/**
	 * Interface fields are implicitly public static final; this key holds NormeZoAppType.getId(),
	 * not the enum itself.
	 */
	static final String INTENT_APP_TYPE_PARAM = "TR_INTENT_APP_TYPE_PARAM";
	static final String INTENT_APP_PACKAGE_NAME_PARAM = "TR_INTENT_APP_PACKAGE_NAME_PARAM";
	static final String INTENT_EVENT_TYPE_PARAM = "TR_INTENT_EVENT_TYPE_PARAM";
	static final String INTENT_TEXT_TO_SHARE_PARAM = "TR_INTENT_TEXT_TO_SHARE_PARAM";
	static final String INTENT_IMG_TO_SHARE_PARAM = "TR_INTENT_IMG_TO_SHARE_PARAM";
	static final String INTENT_BUNDLE_PARAM = "TR_INTENT_BUNDLE_PARAM";
	/**
	 * Three %s slots, filled in order as utm_medium, utm_campaign and utm_content; String.format
	 * with fewer arguments throws.
	 */
	static final String POWERED_BY_WATERMARK_ACTION_URL_FORMAT = "https://www.normezo.com/?utm_source=sdk&utm_medium=%s&utm_campaign=%s&utm_content=%s";
	public enum NormeZoAppType {
		/**
		 * Ids run from 1 to 12 with no repeats; the default package is the fallback target when no
		 * recipient package is installed.
		 */
		TWITTER(1,"com.twitter.android"), FACEBOOK(2, "com.facebook.katana"),
		WHATSAPP(3, "com.whatsapp"), WECHAT(4, "com.tencent.mm"),
		KAKAO(5,"com.kakao.talk"), VK(6, "com.vkontakte.android"),
		KIK(7, "kik.android"), LINE(8, "jp.naver.line.android"),
		VIBER(9, "com.viber.voip"), SMS(10, "com.android.mms"),
		HANGOUTS(11, "com.google.android.talk"), EMAIL(12, "com.google.android.gm");
		private int id;
		private String defaultPackage;
		NormeZoAppType(int id, String defaultPackage) {
			this.id = id;
			this.defaultPackage = defaultPackage;
		}
		public int getId() {
			return id;
		}
		public String getDefaultPackage() {
			return defaultPackage;
		}

		/**
		 * Matches the ids one by one, so the order of checks does not change the result. An id
		 * without a constant, such as 0 or 13, returns null, and a new constant needs its own
		 * branch here or its id is never found.
		 */
		public static NormeZoAppType getById(int id) {
			NormeZoAppType type = null;
			if (id == TWITTER.id) {
				type = TWITTER;
			} else
			if (id == FACEBOOK.id) {
				type = FACEBOOK;
			 } else
			 if (id == WHATSAPP.id) {
				type = WHATSAPP;
			} else
			if (id == KAKAO.id) {
				type = KAKAO;
			} else
			if (id == VK.id) {
				type = VK;
			} else
			if (id == WECHAT.id) {
				type = WECHAT;
			} else
			if (id == KIK.id) {
				type = KIK;
			} else
			if (id == LINE.id) {
				type = LINE;
			} else
			if (id == VIBER.id) {
				type = VIBER;
			} else
			if (id == SMS.id) {
				type = SMS;
			} else
			if (id == HANGOUTS.id) {
				type = HANGOUTS;
			} else
			if (id == EMAIL.id) {
				type = EMAIL;
			}
			return type;
		} // getById
	}// enum NormeZoAppType
}
