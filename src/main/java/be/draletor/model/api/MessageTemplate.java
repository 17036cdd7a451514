/*
 * Holds a message template's type, subject, text, active flag and sort priority. The static from
 * method builds one from a Parse record. The three-argument constructor leaves the template
 * inactive with priority 0.
 */
package be.draletor.model.api;

import com.parse.ParseObject;

public class MessageTemplate {
    private String mType;
    private int mSortOrderPriority;
    private String mSubject;
    private String mMessage;
    private boolean mActive;

    public MessageTemplate(String type, String subject, String message) {
        this.mType = type;
        this.mSubject = subject;
        this.mMessage = message;
    }

    public MessageTemplate(String type, String subject, String message, boolean active, int sortOrderPriority) {
        this.mType = type;
        this.mSubject = subject;
        this.mMessage = message;
        this.mSortOrderPriority = sortOrderPriority;
        this.mActive = active;
    }

    /**
     * Checks only for a null record. A missing "active" key reads as false. "sortOrderPriority" is
     * unboxed with no null check, so the record must contain that number, and intValue truncates
     * fractions, turning 2.7 into 2.
     */
    public static MessageTemplate from(ParseObject parseObject) {
        MessageTemplate template = null;
        if (parseObject != null) {
            String type = parseObject.getString("type");
            String subject = parseObject.getString("subject");
            String message = parseObject.getString("message");
            boolean active = parseObject.getBoolean("active");
            int sortOrderPriority = parseObject.getNumber("sortOrderPriority").intValue();

            template = new MessageTemplate(type, subject, message, active, sortOrderPriority);
        }

        return template;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean mActive) {
        this.mActive = mActive;
    }

    public int getSortOrderPriority() {
        return mSortOrderPriority;
    }

    public void setSortOrderPriority(int mSortOrderPriority) {
        this.mSortOrderPriority = mSortOrderPriority;
    }
}
