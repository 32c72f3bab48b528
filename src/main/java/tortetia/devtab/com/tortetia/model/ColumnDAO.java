package tortetia.devtab.com.tortetia.model;

// a column, x-corner or suck-video item: a news item with its author
public class ColumnDAO extends HighlightDAO {

    public String author;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCommentCount(String commentCount) {
        setComment_Count(commentCount);
    }
}
