package com.normezo.sdk;

import android.os.Bundle;

/**
 * An activity that implements this handles the SDK's events itself, instead of the SDK's dialog.
 * The bundle holds the NormeZoGeneralCons keys, or is null for a rate event.
 */
public interface NormeZoAdvancedListener {

    void onNormeZoEvent(NormeZoEventTypes type, Bundle bundle);

    /**
     * The events the SDK can fire. The ids are shared with the server's rules and blocked types.
     */
    enum NormeZoEventTypes {
        REQUEST_FOR_RATE_EVENT(1, null),
        FEEDBACK_EVENT(2, NormeZoGeneralCons.NormeZoAppType.EMAIL),
        SHARE_APP_TO_TWITTER_EVENT(3, NormeZoGeneralCons.NormeZoAppType.TWITTER),
        SHARE_APP_TO_FACEBOOK_EVENT(4, NormeZoGeneralCons.NormeZoAppType.FACEBOOK),
        SHARE_APP_TO_WHATSAPP_EVENT(5, NormeZoGeneralCons.NormeZoAppType.WHATSAPP),
        SHARE_APP_TO_WECHAT_EVENT(6, NormeZoGeneralCons.NormeZoAppType.WECHAT),
        SHARE_APP_TO_KAKAO_EVENT(7, NormeZoGeneralCons.NormeZoAppType.KAKAO),
        SHARE_APP_TO_VK_EVENT(8, NormeZoGeneralCons.NormeZoAppType.VK),
        SHARE_APP_TO_KIK_EVENT(9, NormeZoGeneralCons.NormeZoAppType.KIK),
        SHARE_APP_TO_LINE_EVENT(10, NormeZoGeneralCons.NormeZoAppType.LINE),
        SHARE_APP_TO_VIBER_EVENT(11, NormeZoGeneralCons.NormeZoAppType.VIBER),
        SHARE_APP_TO_SMS_EVENT(12, NormeZoGeneralCons.NormeZoAppType.SMS),
        SHARE_APP_TO_GOOGLE_HANGOUTS(13, NormeZoGeneralCons.NormeZoAppType.HANGOUTS);

        private final int id;
        private final NormeZoGeneralCons.NormeZoAppType appType;

        NormeZoEventTypes(int id, NormeZoGeneralCons.NormeZoAppType appType) {
            this.id = id;
            this.appType = appType;
        }

        public int getId() {
            return id;
        }

        /**
         * The app the event shares with, or null for the rate event.
         */
        public NormeZoGeneralCons.NormeZoAppType getAppType() {
            return appType;
        }

        /**
         * Returns null for an id no constant has.
         */
        public static NormeZoEventTypes getById(int id) {
            for (NormeZoEventTypes t : values()) {
                if (t.id == id) {
                    return t;
                }
            }
            return null;
        }

        public static boolean isValidType(int id) {
            return getById(id) != null;
        }
    }

    /**
     * Outcome of a fired event. A finished result lets the next event fire; a user-visible
     * finished one also starts the block periods of the other types.
     */
    enum NormeZoEventResult {
        NONE(0, false, false),
        DISPLAYED(1, false, false),
        INTERNAL_ERROR(2, true, false),
        // The listener activity has the event from here on, and nothing reports back to the SDK.
        // It shows the event to the user, so the block periods start from it.
        INTERNAL_MANUAL_HANDLING(3, true, true),
        // The user's choices in the SDK's dialog; back counts as remind later.
        RATE_APP(4, true, true),
        NEEDS_IMPROVEMENT(5, true, true),
        LEAVE_FEEDBACK(6, true, true),
        LEAVE_NEGATIVE_FEEDBACK(7, true, true),
        SHARE_APP(8, true, true),
        REMIND_LATER(9, true, true);

        private final int id;
        private final boolean finished;
        private final boolean userVisible;

        NormeZoEventResult(int id, boolean finished, boolean userVisible) {
            this.id = id;
            this.finished = finished;
            this.userVisible = userVisible;
        }

        public int getId() {
            return id;
        }

        public boolean isEventFinishedEventResult() {
            return finished;
        }

        public boolean isUserVisibleAndFinishedEventResult() {
            return finished && userVisible;
        }

        /**
         * Returns null for an id no constant has.
         */
        public static NormeZoEventResult getById(int id) {
            for (NormeZoEventResult r : values()) {
                if (r.id == id) {
                    return r;
                }
            }
            return null;
        }
    }

    /**
     * Detail of an INTERNAL_ERROR result.
     */
    enum NormeZoEventSubResult {
        NONE(0),
        ERROR_APP_PACKAGE_DOESNT_EXIST(1),
        ERROR_SHORT_URL_NOT_GENERATED(2),
        ERROR_MSG_NULL(3),
        ERROR_ACTIVITY_NOT_FOUND(4),
        ERROR_OPENNING_ACTIVITY(5);

        private final int id;

        NormeZoEventSubResult(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns null for an id no constant has.
         */
        public static NormeZoEventSubResult getById(int id) {
            for (NormeZoEventSubResult r : values()) {
                if (r.id == id) {
                    return r;
                }
            }
            return null;
        }
    }
}
