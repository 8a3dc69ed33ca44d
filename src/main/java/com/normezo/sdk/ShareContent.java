package com.normezo.sdk;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Share settings of an event, read from its JSON configuration.
 */
final class ShareContent extends EventConfig {
    
    /**
     * App the share is made with.
     */
    private NormeZoGeneralCons.NormeZoAppType              appType;
    
    /**
     * Recipients read from the configuration, or null when none are given.
     */
    private List<String>                                       recipients;
    
    /**
     * Share text with the app name filled in; may contain a "[url]" tag.
     */
    private String                                                 shareText;
    
    /**
     * Delay read from the configuration, 0 when absent.
     */
    private long                                               delay;
    
    /**
     * Recipient ids read from the configuration, or null when none are given.
     */
    private long[]                                               recipientIds;
    
    private String                                                 extraText;
    
    /**
     * Reads the share settings. When the event type has no app type, the event is disabled and
     * every share field keeps its default: null, or 0 for the delay.
     */
    @Override
    protected void loadFromJson(NormeZoAdvancedListener.NormeZoEventTypes t, JSONObject jo) {
        
        super.loadFromJson(t, jo);
        
        appType = t.getAppType();
        
        if (appType == null) {
            
            setEnabled(false);
            
        } else {
            
            // Recipients of the share.
            if (!jo.isNull("B")) {
                
                JSONArray arr = jo.optJSONArray("B");
                
                // An empty array leaves recipients null, so hasRecipients() returns false for it.
                if ((arr != null) && (arr.length() > 0)) {
                    
                    recipients = new ArrayList<String>(arr.length());
                    
                    for (int j = 0; j < arr.length(); j++) {
                        
                        recipients.add(j, arr.optString(j));
                    }
                } // else we wont set anything.
            }
            
            String text = jo.optString("C");
            
            // An empty or missing "C" falls back to the default text. Spaces are removed from the
            // app name before it is filled in, e.g. "My App" becomes "MyApp".
            shareText = AppUtils.fillAppName(
                    ((text == null) || TextUtils.isEmpty(text) ? "Check out #[app_name] for #Android [url]" : text),
                            NormeZo.getConf().getAppName().replace(" ", ""));
            
            if (jo.has("F") && !jo.isNull("F")) {
                
                delay = jo.optLong("F");
                
            } else {
                
                delay = 0;
            }
            
            if (jo.has("G") && !jo.isNull("G")) {
                
                JSONArray arr = jo.optJSONArray("G");
                
                if ((arr != null) && (arr.length() > 0)) {
                    
                    recipientIds = new long[arr.length()];
                    
                    for (int j = 0; j < arr.length(); j++) {
                        
                        // Entries that are not numbers become 0 instead of failing the load.
                        recipientIds[j] = arr.optLong(j, 0);
                    }
                    
                }
            }
            
            extraText = jo.optString("H", null);
        }
    }
    
    /**
     * Returns app/mode {@link NormeZoGeneralCons.NormeZoAppType} to use.
     * 
     * @return Returns app/mode {@link NormeZoGeneralCons.NormeZoAppType} to use.
     */
    NormeZoGeneralCons.NormeZoAppType getAppType() {
        
        return appType;
    }
    
    /**
     * Returns recipient(s) info
     * 
     * @return Returns recipient(s) info
     */
    List<String> getRecipients() {
        
        return recipients;
    }
    
    /**
     * Returns the configured delay.
     * 
     * @return the configured delay, 0 when none was given
     */
    long getDelay() {
        
        return delay;
    }
    
    /**
     * Returns the configured recipient ids.
     * 
     * @return Returns list of recipient ids
     */
    long[] getRecipientIds() {
        
        return recipientIds;
    }
    
    boolean hasRecipients() {
        
        return recipients != null && !recipients.isEmpty();
    }
    
    /**
     * Verifies if an app supports sharing of URL.
     * @return false for VK, true for every other app type
     */
    private boolean supportsShareUrl() {
        
        boolean ret = true;
        
        // appType must be set by loadFromJson first, because a switch on null throws
        // NullPointerException.
        switch ( appType ) {
        
        case VK: {
        
            // No share URL for VK
            ret = false;
        
            break;
        }
        
        default: {
        
            break;
        }
        
        }
        
        return ret;
    }
    
    /**
     * Returns null for app types without share URLs. Returns an empty string when no share app URL
     * is configured or the base62 id is empty. Otherwise returns the share app URL followed by the
     * base62 event id.
     */
    String getShareUrl() {
        
        if (!supportsShareUrl()) {
            
            return null;
        }
        
        StringBuilder ret = new StringBuilder();
        
        String shareAppUrl = SdkController.getInstance().getConfiguration().getShareAppUrl();
        
        if (!TextUtils.isEmpty(shareAppUrl)) {
            
            final String eventIdBase62 = Base62.toBase62(getEventType().getId());
            
            if (!TextUtils.isEmpty(eventIdBase62)) {
                
                ret.append(shareAppUrl).append(eventIdBase62);
            }
        }
        
        return ret.toString();
    }
    
    /**
     * Puts the URL at the first "[url]" tag, or after a space when there is no tag. Only the first
     * tag is replaced, and a null URL counts as empty. E.g. "Try [url] now" with "u" gives "Try u
     * now", and "Try" with "u" gives "Try u".
     */
    String buildShareText(final String link) {

        final String url = (TextUtils.isEmpty(link) ? "" : link);

        StringBuilder ret = null;

        if (TextUtils.isEmpty(shareText)) {

            ret = new StringBuilder(url);

        } else {

            final String tag = "[url]";

            ret = new StringBuilder(shareText);

            final int tagIdx = ret.indexOf(tag);

            if (tagIdx == -1) {

                ret.append(' ').append(url);

            } else {

                ret.replace(tagIdx, tagIdx + tag.length(), url);
            }
        }

        return ret.toString();
    }
    
    /**
     * Builds the tracking link from five ';'-separated fields, which are encoded into a token and
     * then URL-encoded. Returns null when encodeToken returns null or any step throws; the failure
     * is logged under the app type name.
     */
    String buildTrackingUrl() {
        
        String ret = null;
        
        try {
            
            StringBuilder sb = new StringBuilder();
            
            sb.append(SdkController.getInstance().getSdkKey()).append(';').append(SdkController.getInstance().getTrackingAppId()).append(';')
                    .append(AppUtils.getTimestamp()).append(';').append(getConfigKey()).append(';')
                    .append(AppUtils.hash(SdkController.getInstance().getCurrentAppId(), SdkController.getInstance().getSdkKey()));
            
            final String unencodedToken = AppUtils.encodeToken(sb.toString());
            
            if (unencodedToken != null) {
                
                final String token = URLEncoder.encode(unencodedToken, "UTF-8");
                
                ret = String.format("http://r.share-tracking.example/?token=%s&a=%s&b=%s&", token,
                    SdkController.getInstance().getTrackingAppId(), getEventType().getId());
            }
        } catch ( Throwable th ) {
            
            ErrorLogger.log(appType.name(), th);
        }
        
        return ret;
    }
    
    String getExtraText() {
        
        return extraText;
    }
}
