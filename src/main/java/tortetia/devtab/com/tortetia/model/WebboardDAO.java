/*
 * Holds one webboard topic's author, title, image, counts and last-comment details. The two count
 * setters take ints but store the text produced by DeviceUtil.coolFormat, so the count getters
 * return Strings rather than the numbers passed in.
 */
package tortetia.devtab.com.tortetia.model;

import tortetia.devtab.com.tortetia.utils.DeviceUtil;

public class WebboardDAO {

    private String author;
    /**
     * Both count fields hold formatted text, not raw numbers, and are null until the matching
     * setter runs.
     */
    private String comment_count;
    private int id;
    private String image;
    /**
     * last_comment_at is stored as given, unlike HighlightDAO.setDate, which converts its input.
     */
    private String last_comment_at;
    private String last_comment_author;
    private String title;
    private String view_count;

    public String getAuthor() {
        return author;
    }

    public String getComment_count() {
        return comment_count;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLast_comment_at() {
        return last_comment_at;
    }

    public String getLast_comment_author() {
        return last_comment_author;
    }

    public String getTitle() {
        return title;
    }

    public String getView_count() {
        return view_count;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setComment_count(int comment_count) {
        // Widening the int to a long cannot fail, unlike HighlightDAO's String-parsing setters, so
        // any int, negative ones included, reaches coolFormat.
        this.comment_count = DeviceUtil.coolFormat(Long.valueOf(comment_count));
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLast_comment_at(String last_comment_at) {
        this.last_comment_at = last_comment_at;
    }

    public void setLast_comment_author(String last_comment_author) {
        this.last_comment_author = last_comment_author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setView_count(int view_count) {
        this.view_count = DeviceUtil.coolFormat(Long.valueOf(view_count));
    }
}
