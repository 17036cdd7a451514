// Stand-in for the Crashlytics Answers content-view event: holds the attributes so that
// Answers can log them.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContentViewEvent {
    private final Map<String, String> mAttributes = new LinkedHashMap<>();

    public ContentViewEvent putContentName(String contentName) {
        mAttributes.put("contentName", contentName);
        return this;
    }

    public ContentViewEvent putContentType(String contentType) {
        mAttributes.put("contentType", contentType);
        return this;
    }

    public ContentViewEvent putContentId(String contentId) {
        mAttributes.put("contentId", contentId);
        return this;
    }

    @Override
    public String toString() {
        return mAttributes.toString();
    }
}
