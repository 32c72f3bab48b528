package tortetia.devtab.com.tortetia;

import com.google.gson.annotations.SerializedName;

// one ads command of the ads-config answer (an element of "data")
public class Data {

    @SerializedName("ads_type")
    private String adsType;

    @SerializedName("position")
    private String position;

    @SerializedName("unit_id")
    private String unitId;

    @SerializedName("enabled")
    private boolean enabled;
}
