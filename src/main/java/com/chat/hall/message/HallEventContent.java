/*
 * Carries a hall event as a chat message of content type 10200, holding envelope fields plus a
 * free-form JSON payload. The same fields move through two paths: decodeMsg and encodeMsg for
 * JSON, and writeToParcel with the Parcel constructor for Android parceling, which must read in
 * the exact order written. For display and search the payload is tried first as a thanks event,
 * then as an away event, and otherwise rendered through EventTextFormatter.
 */
package com.chat.hall.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.beldalin.wukongim.msgmodel.WKMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class HallEventContent extends WKMessageContent {
    public static final int CONTENT_TYPE = 10200;

    /**
     * These defaults match what decodeMsg substitutes for missing keys, so a fresh instance and
     * one decoded from an empty JSON object hold the same values.
     */
    public int schemaVersion = 1;
    public String eventID = "";
    public String eventType = "";
    public String aggregateType = "";
    public String aggregateID = "";
    public String aggregateVersion = "0";
    public String summary = "公会信息已更新";
    public JSONObject payload = new JSONObject();

    public HallEventContent() {
        // type is inherited from the base content class, and setting it here ties every instance
        // to CONTENT_TYPE.
        type = CONTENT_TYPE;
    }

    public AwayEvent awayPresentation() {
        String memberId = payload.optString("member_uid").trim();
        // member_uid is used when it is non-blank after trimming; otherwise the raw uid is passed,
        // and fromEvent trims it and rejects it if blank.
        if (memberId.isEmpty()) memberId = payload.optString("uid");
        return AwayEvent.fromEvent(eventType, payload.optInt("message_schema_version"),
                payload.optString("status"), payload.optString("version"), memberId,
                payload.optString("member_display_name"), payload.optString("started_at"));
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        schemaVersion = jsonObject.optInt("schema_version", 1);
        eventID = jsonObject.optString("event_id");
        eventType = jsonObject.optString("event_type");
        aggregateType = jsonObject.optString("aggregate_type");
        aggregateID = jsonObject.optString("aggregate_id");
        aggregateVersion = jsonObject.optString("aggregate_version", "0");
        summary = jsonObject.optString("summary", "公会信息已更新");
        JSONObject value = jsonObject.optJSONObject("payload");
        // A missing or non-object payload becomes an empty object, so the later optString calls
        // never run on null.
        payload = value == null ? new JSONObject() : value;
        return this;
    }

    @NonNull
    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("schema_version", schemaVersion);
            jsonObject.put("event_id", eventID);
            jsonObject.put("event_type", eventType);
            jsonObject.put("aggregate_type", aggregateType);
            jsonObject.put("aggregate_id", aggregateID);
            jsonObject.put("aggregate_version", aggregateVersion);
            jsonObject.put("summary", summary);
            // A JSONException part-way through leaves only the fields put so far, and the object
            // is returned either way.
            jsonObject.put("payload", payload);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    @Override
    public String getDisplayContent() {
        // Thanks is checked before away, so a payload that qualifies as both renders as thanks.
        ThanksEvent thanksEvent = thanksPresentation();
        if (thanksEvent != null) {
            return "[感谢] " + thanksEvent.describeThanksSent();
        }
        AwayEvent awayEvent = awayPresentation();
        if (awayEvent != null) return "[公会] " + awayEvent.describeAway();
        return EventTextFormatter.buildDisplayText(eventType, summary,
                payload.optString("guild_name"), payload.optString("gear_label"),
                payload.optString("planned_start_at"), payload.optString("planned_end_at"),
                payload.optString("gear_no"), payload.optString("display_name"));
    }

    @Override
    public String getSearchableWord() {
        ThanksEvent thanksEvent = thanksPresentation();
        if (thanksEvent != null) {
            return thanksEvent.describeGift();
        }
        AwayEvent awayEvent = awayPresentation();
        if (awayEvent != null) return awayEvent.describeAway();
        // The generic fallback indexes only the title, not the schedule or the guild tag.
        return EventTextFormatter.gearTitle(eventType, summary);
    }

    public ThanksEvent thanksPresentation() {
        // The envelope event ID is passed as the source token that version 2 thanks payloads must
        // match.
        return ThanksEvent.parseEvent(eventType, eventID, payload);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(schemaVersion);
        dest.writeString(eventID);
        dest.writeString(eventType);
        dest.writeString(aggregateType);
        dest.writeString(aggregateID);
        dest.writeString(aggregateVersion);
        dest.writeString(summary);
        // The payload travels as its JSON string and is parsed back in the Parcel constructor.
        dest.writeString(payload.toString());
    }

    protected HallEventContent(Parcel in) {
        // Reads must mirror writeToParcel field for field, starting with the superclass's own
        // data.
        super(in);
        schemaVersion = in.readInt();
        eventID = in.readString();
        eventType = in.readString();
        aggregateType = in.readString();
        aggregateID = in.readString();
        aggregateVersion = in.readString();
        summary = in.readString();
        try {
            payload = new JSONObject(in.readString());
        } catch (Exception ignored) {
            payload = new JSONObject();
        }
    }

    public static final Parcelable.Creator<HallEventContent> CREATOR = new Parcelable.Creator<HallEventContent>() {
        @Override
        public HallEventContent createFromParcel(Parcel in) {
            return new HallEventContent(in);
        }

        @Override
        public HallEventContent[] newArray(int size) {
            return new HallEventContent[size];
        }
    };
}
