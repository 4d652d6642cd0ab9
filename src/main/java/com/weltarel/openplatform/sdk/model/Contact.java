/*
 * Holds a contact's id, display name, avatar URL and capability list. The constructor sets each
 * field once, and the getters hand them back unchanged.
 */
package com.weltarel.openplatform.sdk.model;

import java.util.List;

/**
 * A contact of the user, as added to or removed from the platform.
 */
public class Contact {

    private final String mId;
    private final String mDisplayName;
    private final String mAvatarUrl;
    private final List<String> mCapabilityList;

    public Contact(String id, String displayName, String avatarUrl, List<String> capabilityList) {
        mId = id;
        mDisplayName = displayName;
        mAvatarUrl = avatarUrl;
        // The list reference is kept as given, so later changes the caller makes to it show
        // through getCapabilityList.
        mCapabilityList = capabilityList;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public List<String> getCapabilityList() {
        return mCapabilityList;
    }
}
