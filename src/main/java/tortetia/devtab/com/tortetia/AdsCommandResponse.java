package tortetia.devtab.com.tortetia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// Gson shape of the ads-config answer: {"data":[{...}, ...]}
public class AdsCommandResponse {

    @SerializedName("data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
