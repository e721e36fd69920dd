package wkfile.msgitem;

import com.beldalin.wukongim.msgmodel.WKMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件消息 (type 8): name, size and url are sent; localPath stays on this device.
 */
public class FileContent extends WKMessageContent {
    public String name;
    public long size;
    public String url;
    public String localPath;

    public FileContent() {
        type = 8;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        size = jsonObject.optLong("size");
        url = jsonObject.optString("url");
        return this;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("size", size);
            jsonObject.put("url", url);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    @Override
    public String getDisplayContent() {
        return "[文件]" + (name == null ? "" : name);
    }

    @Override
    public String getSearchableWord() {
        return name;
    }
}
