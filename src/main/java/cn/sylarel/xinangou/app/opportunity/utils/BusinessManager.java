/*
 * Keeps process-wide records of accepted and ignored ids as comma-separated strings, plus a
 * current id and a response id, in one instance created eagerly and returned by getInstance.
 * Callers append ids as they go and call clear to start over; clear leaves the current id
 * untouched.
 */
package cn.sylarel.xinangou.app.opportunity.utils;

public class BusinessManager {

    private static BusinessManager sInstance = new BusinessManager();
    private StringBuilder mAccepted;
    private StringBuilder mIgnored;
    private String mCurrentId;
    private String mResponseId;

    private BusinessManager() {
        mAccepted = new StringBuilder();
        mIgnored = new StringBuilder();
        mCurrentId = "";
        mResponseId = "";
    }

    public static BusinessManager getInstance() {
        return sInstance;
    }

    public String getAcceptedIds() {
        return mAccepted.toString();
    }

    public String getIgnoredIds() {
        return mIgnored.toString();
    }

    /**
     * A comma goes before every id except the first, so adding a and then b gives a,b. Duplicates
     * are not filtered, and a null id appends the text null.
     */
    public void addAcceptedId(String id) {
        if (0 != mAccepted.length()) {
            mAccepted.append(",");
        }
        mAccepted.append(id);
    }

    public void addIgnoredId(String id) {
        if (0 != mIgnored.length()) {
            mIgnored.append(",");
        }
        mIgnored.append(id);
    }

    public void setCurrentId(String id) {
        mCurrentId = id;
    }

    public String getCurrentId() {
        return mCurrentId;
    }

    public String getResponseId() {
        return mResponseId;
    }

    public void setResponseId(String responseId) {
        this.mResponseId = responseId;
    }

    public void clear() {
        mAccepted.delete(0, mAccepted.length());
        mIgnored.delete(0, mIgnored.length());
        mResponseId = "";
    }
}
