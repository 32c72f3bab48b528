/*
 * Holds one group of EmojiDAO entries together with the group's numeric id, image string and
 * title. All fields are public and start as null or 0 until set.
 */
package tortetia.devtab.com.tortetia.model;

import java.util.ArrayList;

public class EmojiGroupDAO {

    /**
     * The setter stores the caller's list itself, so later changes made through either reference
     * are seen by both.
     */
    public ArrayList<EmojiDAO> emojiList;
    public int groupId;
    public String groupImg;
    public String groupTitle;

    public ArrayList<EmojiDAO> getEmojiList() {
        return emojiList;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupImg() {
        return groupImg;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setEmojiList(ArrayList<EmojiDAO> emojiList) {
        this.emojiList = emojiList;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupImg(String groupImg) {
        this.groupImg = groupImg;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }
}
