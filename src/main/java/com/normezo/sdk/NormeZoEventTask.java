/*
 * Runs one queued event request and turns it into a UI action. It checks the current screen,
 * prefetches the event type's drawables and waits two seconds. It then hands the event either to a
 * listener activity or to an activity started from SdkController's Intent. Rate requests are
 * dispatched directly, feedback requests first choose an installed target package, and share
 * requests also build a link, a share text and an optional image. Between slow steps the shared
 * SdkController is checked, and if it stopped running or the thread was interrupted the task marks
 * it stopped and returns. Every exit that did not reach startActivity ends in onEventDropped.
 */
package com.normezo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.normezo.sdk.NormeZoAdvancedListener.NormeZoEventTypes;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

final class NormeZoEventTask implements Runnable {

	/**
	 * The request decides the branch taken in run and the checks in getCurrentActivity; shareToApp
	 * and shareText downcast it to PackageShareRequest or ShareContent.
	 */
	private EventRequest request;

	/** Set once the dialog activity has the event; it reports the result then. */
	private boolean dispatched;

	/**
	 * Creates a task handling the given event request
	 * @param request request of the event to handle
	 */
	NormeZoEventTask(EventRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		try {
			// Thread.interrupted clears the interrupt flag as it reads it, so each of these checks
			// consumes an interrupt and a later check only sees a new one.
			if (!SdkController.getInstance().isRunning() || Thread.interrupted()) {
				SdkController.getInstance().setStopped(true);
				return;
			}
			Activity activity = getCurrentActivity();
			// When a fragment reference exists its object replaces the activity here, so the
			// Identifier names the fragment class; if that reference is empty, activityOrFragment
			// becomes null and idr stays null.
			Object activityOrFragment = activity;
			if (activity != null) {
				ScreenRef<NormeZoFragment> fRef = SdkController.getInstance().getFragmentRef();
				if (fRef != null) {
					activityOrFragment = fRef.get();
				}
			} else {
				// No valid activity: the controller is marked stopped now, and the task returns at
				// the next check or the one after it, whichever way the running check goes.
				SdkController.getInstance().setStopped(true);
			}
			// verify again in case of interruption while loading the Activity
			if (!SdkController.getInstance().isRunning() || Thread.interrupted()) {
				SdkController.getInstance().setStopped(true);
				return;
			}
			if (activity == null) {
				return;
			}
			// verify again in case of interruption while loading the Activity
			if (!SdkController.getInstance().isRunning() || Thread.interrupted()) {
				SdkController.getInstance().setStopped(true);
				return;
			}
			if (Logger.isDebugEnabled()) {
				Logger.debug(activity.getClass().getName() + '-' + request.getType());
			}
			Identifier idr = null;
			if (activityOrFragment != null) {
				idr = new Identifier(activityOrFragment.getClass());
			}
			NormeZoEventTypes type = request.getType();
			// Prefetches network Drawables used for the specified event type in advance
			SdkController.getInstance().getUiConfigs().getUiConfByEventType(type).prefetchNetworkDrawables();
			// Two-second pause; an interrupt during it throws InterruptedException, which the
			// catch logs only at debug level before finally drops the event.
			Thread.sleep(2000);
			if (!SdkController.getInstance().isRunning() || Thread.interrupted()) {
				SdkController.getInstance().setStopped(true);
				return;
			}
			EventSource eventSource = SdkController.getInstance().getEventSource();
			// Types not listed fall to default and do nothing, so finally reports them as dropped.
			switch (type) {
				case REQUEST_FOR_RATE_EVENT: {
					// Rate events are recorded with no target package, zero delay and no recipient
					// ids, then dispatched with a null bundle.
					EventRecord.save(type, eventSource, request.getSessionId(), idr,
						SdkController.getInstance().getUiConfigs().getUiConfByEventType(type).getConfId(),
						SdkController.getInstance().getUiConfigs().getUiConfByEventType(type).isCustomizedByUser(), null,
							0, null);
					dispatchEvent(type, null);
				}
					break;
				case FEEDBACK_EVENT: {
					shareToApp(type, idr, eventSource);
				} break;
				case SHARE_APP_TO_TWITTER_EVENT:
				case SHARE_APP_TO_FACEBOOK_EVENT:
				case SHARE_APP_TO_WHATSAPP_EVENT:
				case SHARE_APP_TO_WECHAT_EVENT:
				case SHARE_APP_TO_KAKAO_EVENT:
				case SHARE_APP_TO_VK_EVENT:
				case SHARE_APP_TO_KIK_EVENT:
				case SHARE_APP_TO_LINE_EVENT:
				case SHARE_APP_TO_VIBER_EVENT:
				case SHARE_APP_TO_SMS_EVENT:
				case SHARE_APP_TO_GOOGLE_HANGOUTS: {
					shareText(type, idr, eventSource);
				} break;
				default:
					break;
			} // switch //
		} catch (Throwable t) {
			if (t instanceof InterruptedException) {
				Logger.debug(this.getClass().getName() + '-' + InterruptedException.class);
			} else {
				Logger.reportError(this.request.getType().name(), t);
			}
		} finally {
			// Any other end frees the scheduler, which would otherwise stay busy.
			if (!dispatched) {
				// dispatched is set only after startActivity in dispatchEvent, so the listener
				// callback path and every error or early return reach this call with it false.
				SdkController.getInstance().onEventDropped(request.getType());
			}
		}
	} // run

	/**
	 *
	 * @return Current Activity, or null if there is none valid for the request
	 */
	private Activity getCurrentActivity() {
		// The activity is returned only when the ref and its target exist and the request accepts
		// the current activity and fragment refs; dispatchEvent calls this again so a screen
		// change during the waits is seen.
		ScreenRef<Activity> activityReference = SdkController.getInstance().getActivityRef();
		return (activityReference != null && activityReference.get() != null &&
				request.isValidFor(activityReference, SdkController.getInstance().getFragmentRef())) ?
				activityReference.get() : null;
	}


	/**
	 * Chooses the package for a feedback request: the first installed recipient in list order,
	 * else the app type's default package if installed, else none. With a package it records the
	 * event and dispatches a bundle holding only that name; with none it records the event without
	 * a package, reports ERROR_APP_PACKAGE_DOESNT_EXIST and sends a tag string.
	 */
	private void shareToApp(NormeZoEventTypes type, Identifier idr, EventSource eventSource)
			throws UnsupportedEncodingException {
		// A request of another class is logged and ignored; run's finally then reports the event
		// as dropped.
		if (!(request instanceof PackageShareRequest)) {
			Logger.logException(new Throwable());
			return;
		}
		PackageShareRequest req = (PackageShareRequest)request;
		String name = null;
		if (req.hasRecipients()) {
			for (String packageName : req.getRecipients()) {
				if (AppUtils.isPackageInstalled(SdkController.getInstance().getContextRef().get(), packageName)) {
					name = packageName;
					break;
				}
			}
		}
		if (TextUtils.isEmpty(name)) {
			if (AppUtils.isPackageInstalled(SdkController.getInstance().getContextRef().get(), req.getAppType().getDefaultPackage())) {
				name = req.getAppType().getDefaultPackage();
			}
		}

		if (!SdkController.getInstance().isRunning() || Thread.interrupted()) {
			SdkController.getInstance().setStopped(true);
			return;
		}
		if (TextUtils.isEmpty(name)) {
			EventRecord.save(type, eventSource, req.getSessionId(), idr,
					SdkController.getInstance().getUiConfigs().getUiConfByEventType(type).getConfId(),
					SdkController.getInstance().getUiConfigs().getUiConfByEventType(type).isCustomizedByUser(), null,
					0, null);
			SdkController.getInstance().reportResult(type, NormeZoAdvancedListener.NormeZoEventResult.INTERNAL_ERROR,
					NormeZoAdvancedListener.NormeZoEventSubResult.ERROR_APP_PACKAGE_DOESNT_EXIST);
			try {
				// Tag example: FACEBOOK, session s1 and recipients a and b give
				// FACEBOOK:[s1]:a;b;com.facebook.katana; with the default package always last.
				StringBuilder tags = new StringBuilder(req.getAppType().name()).append(":[").append(req.getSessionId())
						.append("]:");
				if (req.hasRecipients()) {
					for (String recipient : req.getRecipients()) {
						tags.append(recipient);
						tags.append(';');
					}
				}
				tags.append(req.getAppType().getDefaultPackage()).append(';');
						Logger.reportError(tags.toString());
				} catch (Throwable t) {
				// A failure while building the tags is reported under the app type name instead;
				// the error result was already reported above.
				Logger.reportError(req.getAppType().name(), t);
			}
		} else {
			EventRecord.save(type, eventSource, req.getSessionId(), idr,
					SdkController.getInstance().getUiConfigs().getUiConfByEventType(type).getConfId(),
					SdkController.getInstance().getUiConfigs().getUiConfByEventType(type).isCustomizedByUser(), name,
					0, null);
			if (!SdkController.getInstance().isRunning() || Thread.interrupted()) {
				SdkController.getInstance().setStopped(true);
				return;
			}
			// Capacity 3 is only an initial size hint; this branch puts just the package name.
			Bundle bundle = new Bundle(3);
			bundle.putString(NormeZoGeneralCons.INTENT_APP_PACKAGE_NAME_PARAM, name);
			dispatchEvent(type, bundle);
		}
	}

	/**
	 * Picks the package as shareToApp does, then takes the request's share URL, or a tracking URL
	 * when that is empty. A missing package and a missing URL each record the event and report
	 * their own error; otherwise the text and optional image go into a bundle with the package and
	 * the app type id.
	 */
	private void shareText(NormeZoEventTypes type, Identifier idr, EventSource eventSource) throws UnsupportedEncodingException {
		if (!(request instanceof ShareContent)) {
			Logger.logException(new Throwable());
			return;
		}
		ShareContent content = (ShareContent)request;
		String name = null;
		if (content.hasRecipients()) {
			for (String packageName : content.getRecipients()) {
				if (AppUtils.isPackageInstalled(SdkController.getInstance().getContextRef().get(), packageName)) {
					name = packageName;
					break;
				}
			}
		}
		if (TextUtils.isEmpty(name)) {
			if (AppUtils.isPackageInstalled(SdkController.getInstance().getContextRef().get(), content.getAppType().getDefaultPackage())) {
				name = content.getAppType().getDefaultPackage();
			}
		}
		if (!SdkController.getInstance().isRunning() || Thread.interrupted()) {
			SdkController.getInstance().setStopped(true);
			return;
		}

		if (TextUtils.isEmpty(name)) {
			EventRecord.save(type, eventSource, content.getSessionId(), idr,
					SdkController.getInstance().getUiConfigs().getUiConfByEventType(type).getConfId(),
					SdkController.getInstance().getUiConfigs().getUiConfByEventType(type).isCustomizedByUser(), null,
					content.getDelay(), content.getRecipientIds());
			SdkController.getInstance().reportResult(type, NormeZoAdvancedListener.NormeZoEventResult.INTERNAL_ERROR,
					NormeZoAdvancedListener.NormeZoEventSubResult.ERROR_APP_PACKAGE_DOESNT_EXIST);
			try {
				StringBuilder tags = new StringBuilder(content.getAppType().name()).append(":[").append(content.getSessionId())
						.append("]:");
				if (content.hasRecipients()) {
					for (String recipient : content.getRecipients()) {
						tags.append(recipient);
						tags.append(';');
					}
				}
				tags.append(content.getAppType().getDefaultPackage()).append(';');
						Logger.reportError(tags.toString());
				} catch (Throwable t) {
				Logger.reportError(content.getAppType().name(), t);
			}
		} else {
			if (!SdkController.getInstance().isRunning() || Thread.interrupted()) {
				SdkController.getInstance().setStopped(true);
				return;
			}
			// shortUrl keeps the request's own value; the record saved below gets it rather than
			// the tracking URL, so it can be null or empty there.
			String shortUrl = content.getShareUrl();
			String url = shortUrl;
			if (TextUtils.isEmpty(url)) {
				url = content.buildTrackingUrl();
			}
			if (TextUtils.isEmpty(url)) {
				// Unlike the missing-package record above, this one carries the chosen package
				// name.
				EventRecord.save(type, eventSource, content.getSessionId(), idr,
						SdkController.getInstance().getUiConfigs().getUiConfByEventType(type).getConfId(),
						SdkController.getInstance().getUiConfigs().getUiConfByEventType(type).isCustomizedByUser(), name,
						content.getDelay(), content.getRecipientIds());
				SdkController.getInstance().reportResult(type, NormeZoAdvancedListener.NormeZoEventResult.INTERNAL_ERROR,
						NormeZoAdvancedListener.NormeZoEventSubResult.ERROR_SHORT_URL_NOT_GENERATED);
				return;
			}

			String msg = content.buildShareText(url);
			if (!SdkController.getInstance().isRunning() || Thread.interrupted()) {
				SdkController.getInstance().setStopped(true);
				return;
			}
			String imgPath = null;
			// An image is prepared only for a nonzero delay and a package listed in
			// ImageSharePackages.packages; otherwise imgPath stays null and no image extra is
			// added.
			if (content.getDelay() != 0 && ImageSharePackages.packages.contains(name)) {
				imgPath = prepareShareImage(content);
			}
			if (!SdkController.getInstance().isRunning() || Thread.interrupted()) {
				SdkController.getInstance().setStopped(true);
				return;
			}
			// The event is recorded before the text is checked, so an empty message still leaves a
			// record, followed by ERROR_MSG_NULL.
			EventRecord.save(type, eventSource, content.getSessionId(), idr,
					SdkController.getInstance().getUiConfigs().getUiConfByEventType(type).getConfId(),
					SdkController.getInstance().getUiConfigs().getUiConfByEventType(type).isCustomizedByUser(), name,
					content.getDelay(), content.getRecipientIds(), shortUrl);
			if (TextUtils.isEmpty(msg)) {
				SdkController.getInstance().reportResult(type, NormeZoAdvancedListener.NormeZoEventResult.INTERNAL_ERROR,
						NormeZoAdvancedListener.NormeZoEventSubResult.ERROR_MSG_NULL);
			} else {
				Bundle bundle = new Bundle(3);
				bundle.putString(NormeZoGeneralCons.INTENT_APP_PACKAGE_NAME_PARAM, name);
				// The app type travels as its numeric id, which NormeZoAppType.getById maps back
				// to the constant.
				bundle.putInt(NormeZoGeneralCons.INTENT_APP_TYPE_PARAM, content.getAppType().getId());
				bundle.putString(NormeZoGeneralCons.INTENT_TEXT_TO_SHARE_PARAM, msg);
				if (imgPath != null) {
					bundle.putString(NormeZoGeneralCons.INTENT_IMG_TO_SHARE_PARAM, imgPath);
				}
				dispatchEvent(type, bundle);
			}
		}
	}

	/**
	 * Returns a cached image path named by the delay, or null when storage, the extra text (used
	 * as the image URL) or the cache dir is missing. The path is returned whether or not a
	 * download has finished; on a throwable it is logged and whatever path was set so far is
	 * returned.
	 */
	private String prepareShareImage(ShareContent content) {
		String imgPath = null;
		try {
			if (!AppUtils.isStorageAvailable()) {
				return null;
			}
			if (TextUtils.isEmpty(content.getExtraText())) {
				return null;
			}
			File shareImgCacheDir = CacheDirProvider.getCacheDir();
			if (shareImgCacheDir == null) {
				return null;
			}
			// E.g. delay 3 gives normezo_share_img_3.png. The temp file adds a "tmp_" prefix.
			File shareImgF = new File(shareImgCacheDir, String.format("normezo_share_img_%d.png", content.getDelay()));
			boolean download = false;
			imgPath = shareImgF.getAbsolutePath();
			if (shareImgF.exists()) {
				// 1000*60*60*24*7 is 604,800,000 ms, seven days, and fits in an int. The file
				// counts as stale once now minus this exceeds lastModified. It is fetched again
				// only if delete succeeds, so a file that cannot be deleted is reused.
				long stalePeriod = 1000*60*60*24*7;
				if (AppUtils.currentTimeMillis() - stalePeriod > shareImgF.lastModified()) {
					download = shareImgF.delete();
				}
			} else {
				download = true;
			}
			if (download) {
				// the download of the file happens here
				// path of the temp file
				File tmpF = new File(shareImgCacheDir, String.format("tmp_normezo_share_img_%d.png", content.getDelay()));
				String path = tmpF.getAbsolutePath();
				SdkController.getInstance().getImageLoader().downloadImage(content.getExtraText(), imgPath, path, 0, 0);
				// Fixed two-second wait after asking for the download; the result is not checked
				// here.
				Thread.sleep(2000);
			}
		} catch (Throwable t) {
			Logger.logException(t);
		}
		return imgPath;
	}

	/**
	 * Delivers the event to the current activity. A listener activity gets the callback directly,
	 * after INTERNAL_MANUAL_HANDLING is reported; otherwise the controller's Intent is started if
	 * some activity resolves it. Any throwable is reported as ERROR_OPENNING_ACTIVITY.
	 */
	private void dispatchEvent(NormeZoEventTypes type, Bundle bundle) {
		try {
			// Fetched again because the screen may have changed during the earlier waits and
			// downloads.
			Activity activity = getCurrentActivity();
			if (activity == null) {
				SdkController.getInstance().setStopped(true);
				return;
			}
			if (!SdkController.getInstance().isRunning() || Thread.interrupted()) {
				SdkController.getInstance().setStopped(true);
				return;
			}
			if (activity instanceof NormeZoAdvancedListener) {
				// The result is reported before the callback runs; if onNormeZoEvent throws,
				// ERROR_OPENNING_ACTIVITY is reported as well.
				SdkController.getInstance().reportResult(type,
						NormeZoAdvancedListener.NormeZoEventResult.INTERNAL_MANUAL_HANDLING);
				((NormeZoAdvancedListener)activity).onNormeZoEvent(type, bundle);
			} else {
				Intent intent = SdkController.getInstance().createIntent(type, bundle);
				// queryIntentActivities with flags 0 lists the activities matching the Intent; an
				// empty list means none is declared and nothing is started.
				List<ResolveInfo> list = SdkController.getInstance().getContextRef().get().getPackageManager().
						queryIntentActivities(intent, 0);
				if (list == null || list.isEmpty()) {
					Logger.reportError("com.normezo.view.base.NormeZoActivity not defined for " +
							SdkController.activityName);
					SdkController.getInstance().reportResult(type, NormeZoAdvancedListener.NormeZoEventResult.INTERNAL_ERROR,
							NormeZoAdvancedListener.NormeZoEventSubResult.ERROR_ACTIVITY_NOT_FOUND);
				} else {
					if (!SdkController.getInstance().isRunning() || Thread.interrupted()) {
						SdkController.getInstance().setStopped(true);
						return;
					}
					activity.startActivity(intent);
					// Set only after startActivity returns, so a throw from it leaves the flag
					// false and the event counts as dropped.
					dispatched = true;
				}
			}
		} catch (Throwable t) {
			Logger.reportError(type.name(), t);
			SdkController.getInstance().reportResult(type, NormeZoAdvancedListener.NormeZoEventResult.INTERNAL_ERROR,
					NormeZoAdvancedListener.NormeZoEventSubResult.ERROR_OPENNING_ACTIVITY);
		}
	}

}
