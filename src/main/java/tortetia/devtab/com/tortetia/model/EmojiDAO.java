/*
 * Plain holder pairing an emoji's img string with its text; both stay null until their setters
 * run.
 */
package tortetia.devtab.com.tortetia.model;

public class EmojiDAO {

    private String img;
    private String text;

    public String getImg() {
        return img;
    }

    public String getText() {
        return text;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setText(String text) {
        this.text = text;
    }
}
