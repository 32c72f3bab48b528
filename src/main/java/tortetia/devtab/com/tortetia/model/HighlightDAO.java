/*
 * Holds one highlight item. Several setters transform their input before storing it, and two
 * getters decorate the stored value, so what a getter returns differs from what was passed to its
 * setter.
 */
package tortetia.devtab.com.tortetia.model;

import tortetia.devtab.com.tortetia.utils.DeviceUtil;
import tortetia.devtab.com.tortetia.utils.TimeUtils;

public class HighlightDAO {

    public String caption;
    public String comment_Count;
    public String date;
    public int displayType;
    public String flag;
    public int id;
    public String image;
    public String title;
    public String viewCount;

    public String getCaption() {
        return caption;
    }

    /**
     * Prepends a fixed Thai label to the stored count. If the count was never set, Java string
     * concatenation yields the label followed by "null".
     */
    public String getComment_Count() {
        return "คอมเมนต์: " + comment_Count;
    }

    public String getDate() {
        return date;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getFlag() {
        return flag;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getViewCount() {
        return "คนดู: " + viewCount;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setComment_Count(String comment_Count) {
        // Long.valueOf throws NumberFormatException for null or non-numeric text, so the input
        // must be a plain decimal integer such as "1500". The stored value is whatever
        // DeviceUtil.coolFormat returns for that number.
        this.comment_Count = DeviceUtil.coolFormat(Long.valueOf(comment_Count));
    }

    public void setDate(String date) {
        // Stores the result of TimeUtils.getTimeAgo rather than the raw date, so getDate never
        // returns the original input.
        this.date = TimeUtils.getTimeAgo(date);
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewCount(String viewCount) {
        // Follows the same parsing rule as setComment_Count: the text must parse as a long or this
        // setter throws.
        this.viewCount = DeviceUtil.coolFormat(Long.valueOf(viewCount));
    }
}
