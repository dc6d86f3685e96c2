package com.selbevia.origo.wrapper.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The ids that tie statistics to this app install: a random instance id made once, and the
 * hashes of the invitation codes used on it. Both are kept in private preferences.
 */
public class AppInstanceIds {
    private static final String PREFERENCES = "APP_INSTANCE_IDS";
    private static final String INSTANCE_ID = "INSTANCE_ID";
    private static final String INVITATION_CODE_HASHES = "INVITATION_CODE_HASHES";

    public String getInstanceId(Context context) {
        SharedPreferences preferences = preferences(context);
        String instanceId = preferences.getString(INSTANCE_ID, null);
        if (instanceId == null) {
            instanceId = UUID.randomUUID().toString();
            preferences.edit().putString(INSTANCE_ID, instanceId).commit();
        }
        return instanceId;
    }

    /**
     * The same hash the setup events record for the code.
     */
    public String getInvitationCodeHash(Context context, String invitationCode) {
        return Sha1Utils.sha1HashInHex(invitationCode);
    }

    public void addInvitationCode(Context context, String invitationCode) {
        SharedPreferences preferences = preferences(context);
        Set<String> hashes = new HashSet<>(preferences.getStringSet(INVITATION_CODE_HASHES, new HashSet<>()));
        hashes.add(getInvitationCodeHash(context, invitationCode));
        preferences.edit().putStringSet(INVITATION_CODE_HASHES, hashes).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
