package tortetia.devtab.com.tortetia.model;

import tortetia.devtab.com.tortetia.utils.DeviceUtil;
import tortetia.devtab.com.tortetia.utils.TimeUtils;

public class ColumnDAO {

    public String author;
    public String commentCount;
    public String date;
    public String flag;
    public int id;
    public String image;
    public String title;
    public String viewCount;

    public String getAuthor() {
        return author;
    }

    public String getCommentCount() {
        return "คอมเมนต์: " + commentCount;
    }

    public String getDate() {
        return date;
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

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = DeviceUtil.coolFormat(Long.valueOf(commentCount));
    }

    public void setDate(String date) {
        this.date = TimeUtils.getTimeAgo(date);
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
        this.viewCount = DeviceUtil.coolFormat(Long.valueOf(viewCount));
    }
}
