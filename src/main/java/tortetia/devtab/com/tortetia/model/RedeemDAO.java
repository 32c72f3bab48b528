/*
 * Gson-mapped redeem item with a description, an image URL and a local display flag.
 */
package tortetia.devtab.com.tortetia.model;

import com.google.gson.annotations.SerializedName;

public class RedeemDAO {

    /**
     * Gson reads and writes this field under the JSON key "message", and the next field under
     * "image".
     */
    @SerializedName("message")
    private String itemDescription;

    @SerializedName("image")
    private String itemImageUrl;

    /**
     * This field has no SerializedName, so Gson matches the key "isShow". It stays false when that
     * key is absent.
     */
    private boolean isShow;

    public String getItemDescription() {
        return itemDescription;
    }

    public String getItemImageUrl() {
        return itemImageUrl;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean show) {
        isShow = show;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public void setItemImageUrl(String itemImageUrl) {
        this.itemImageUrl = itemImageUrl;
    }
}
