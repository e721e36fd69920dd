/*
 * Parses and validates thanks events from a hall event payload into an immutable record used for
 * display, search and effect playback. parseEvent branches on the payload's schema version.
 * Version 1 goes to createFlowerEvent, which builds a flowers-only record, and version 2 runs a
 * long chain of checks on IDs, actor, draft, timing, effect and barrage list. Every failed check
 * returns null instead of throwing, so callers treat null as not a thanks event. The nested types
 * hold the effect, its optional decoration appearance and each barrage sender.
 */
package com.chat.hall.message;

import com.chat.hall.data.HallThanks;
import com.chat.hall.ui.HallThanksHelper;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ThanksEvent {
    /**
     * The effect shown for the thanks; appearance is set only for the decoration key and is null
     * for flowers.
     */
    public static final class EffectInfo {
        public final String effectKey;
        public final String effectName;
        public final AppearanceInfo appearance;

        EffectInfo(String effectKey, String effectName,
                   AppearanceInfo appearance) {
            this.effectKey = effectKey;
            this.effectName = effectName;
            this.appearance = appearance;
        }
    }

    public static final class AppearanceInfo {
        public final String itemId;
        public final String releaseId;
        public final String appearanceVersion;
        public final String releaseVersion;
        public final String manifestHash;
        public final String renderer;

        public AppearanceInfo(String itemId, String releaseId,
                              String appearanceVersion, String releaseVersion,
                              String manifestHash, String renderer) {
            this.itemId = itemId;
            this.releaseId = releaseId;
            this.appearanceVersion = appearanceVersion;
            this.releaseVersion = releaseVersion;
            this.manifestHash = manifestHash;
            this.renderer = renderer;
        }
    }

    /**
     * Only parseEvent creates these, after the text, sender uid and name pass validation.
     */
    public static final class BarrageItem {
        public final String senderUid;
        public final String senderName;
        public final String text;

        private BarrageItem(String senderUid, String senderName, String text) {
            this.senderUid = senderUid;
            this.senderName = senderName;
            this.text = text;
        }
    }

    public final String thanksId;
    public final String sourceToken;
    /**
     * A decimal string of a positive count for version 2 payloads, while flower events from
     * createFlowerEvent carry '0'.
     */
    public final String barrageGeneration;
    public final String actorUid;
    public final String actorName;
    public final EffectInfo effect;
    /**
     * Epoch milliseconds from occurred_at and play_until, and both factory paths ensure the play
     * window is from 1 to 10000 ms.
     */
    public final long occurredAtMillis;
    public final long playUntilMillis;
    public final String groupNo;
    public final String targetUid;
    public final String targetName;
    public final String title;
    public final String todayWaves;
    public final String weekWaves;
    public final String barrage;
    /**
     * An unmodifiable copy, so later changes to the list passed in do not reach the record.
     */
    public final List<BarrageItem> barrages;

    private ThanksEvent(String thanksId, long occurredAtMillis,
                        long playUntilMillis, String groupNo,
                        String targetUid, String targetName,
                        HallThanks.Draft draft, String sourceToken,
                        String actorUid, String actorName, EffectInfo effect,
                        String barrage, String barrageGeneration,
                        List<BarrageItem> barrages) {
        this.thanksId = thanksId;
        this.sourceToken = sourceToken;
        this.barrageGeneration = barrageGeneration;
        this.actorUid = actorUid;
        this.actorName = actorName;
        this.effect = effect;
        this.occurredAtMillis = occurredAtMillis;
        this.playUntilMillis = playUntilMillis;
        this.groupNo = groupNo;
        this.targetUid = targetUid;
        this.targetName = targetName;
        this.title = draft.title;
        // Wave counts are normalized here on both paths, so each parse route stores the helper's
        // normalized form.
        this.todayWaves = HallThanksHelper.normalizeWaves(draft.today_waves);
        this.weekWaves = HallThanksHelper.normalizeWaves(draft.week_waves);
        this.barrage = barrage;
        this.barrages = Collections.unmodifiableList(new ArrayList<>(barrages));
    }

    public static ThanksEvent parseEvent(String eventType, String sourceToken,
                                         JSONObject payload) {
        if (payload == null) return null;
        // optInt gives 0 for a missing or non-numeric schema_version, which then fails the version
        // 2 check below.
        int version = payload.optInt("schema_version");
        if (version == 1) {
            // Version 1 uses the payload's remarks field as the barrage text.
            return createFlowerEvent(eventType, version,
                    payload.optString("thanks_id"), payload.optString("group_no"),
                    payload.optString("target_uid"), payload.optString("target_name"),
                    payload.optString("title"), payload.optString("today_waves"),
                    payload.optString("week_waves"), payload.optString("remarks"),
                    payload.optString("occurred_at"), payload.optString("play_until"));
        }
        String thanksId = payload.optString("thanks_id");
        String groupNo = payload.optString("group_no");
        String targetUid = payload.optString("target_uid");
        String targetName = payload.optString("target_name");
        String actorUid = payload.optString("actor_uid");
        String actorName = payload.optString("actor_name");
        String action = payload.optString("action");
        String barrageGeneration = payload.optString("barrage_generation");
        // Rejects unless all of these hold: schema 2 and the thanks-sent type, a source token of
        // hall-api: plus 64 lowercase hex digits, a 64-character thanks ID of letters, digits,
        // underscore or hyphen, a non-empty group number, non-blank target and actor names, an
        // actor uid of 1 to 40 characters, a generation of up to 19 digits without a leading zero,
        // and an action of saved, barrage or played.
        if (version != 2 || !"hall.thanks.sent".equals(eventType)
                || sourceToken == null || !sourceToken.matches("hall-api:[a-f0-9]{64}")
                || !thanksId.matches("[a-zA-Z0-9_-]{64}") || groupNo.isEmpty()
                || targetName.trim().isEmpty() || actorUid.isEmpty()
                || actorUid.length() > 40 || actorName.trim().isEmpty()
                || !barrageGeneration.matches("[1-9][0-9]{0,18}")
                || (!"saved".equals(action) && !"barrage".equals(action)
                && !"played".equals(action))) return null;
        HallThanks.Draft draft = new HallThanks.Draft();
        draft.title = payload.optString("title");
        draft.today_waves = payload.optString("today_waves");
        draft.week_waves = payload.optString("week_waves");
        draft.barrage = payload.optString("barrage");
        // Any non-empty result from the helper's draft validation rejects the event, and the
        // target uid takes part in that check.
        if (!HallThanksHelper.validateDraft(draft, targetUid).isEmpty()) return null;
        long ownershipMillis = HallThanksHelper.parseIsoTimeMillis(payload.optString("occurred_at"));
        long playUntil = HallThanksHelper.parseIsoTimeMillis(payload.optString("play_until"));
        // With play_until 10000 ms after occurred_at the event passes, while 10001 ms, a time at
        // or before occurred_at, or a non-positive parse result rejects it.
        if (ownershipMillis <= 0L || playUntil <= ownershipMillis
                || playUntil - ownershipMillis > 10000L) return null;
        JSONObject effectObject = payload.optJSONObject("effect");
        // The effect must belong to the actor, so its owner_uid has to equal actor_uid exactly.
        if (effectObject == null || !actorUid.equals(effectObject.optString("owner_uid"))) return null;
        EffectInfo effect;
        String effectKey = effectObject.optString("key");
        String effectName = effectObject.optString("name");
        // Only two effect kinds are accepted: a decoration with a non-blank name and an
        // appearance, or flowers with the exact fixed Chinese name. Any other key returns null.
        if ("decoration".equals(effectKey)) {
            JSONObject appearanceObject = effectObject.optJSONObject("appearance");
            if (appearanceObject == null || effectName.trim().isEmpty()) return null;
            AppearanceInfo appearance = new AppearanceInfo(
                    appearanceObject.optString("item_id"),
                    appearanceObject.optString("release_id"),
                    appearanceObject.optString("appearance_version"),
                    appearanceObject.optString("release_version"),
                    appearanceObject.optString("manifest_hash"),
                    appearanceObject.optString("renderer"));
            // Decoration appearances need an item ID, a release ID, a manifest hash of 64
            // lowercase hex digits and one of the three listed renderers.
            if (appearance.itemId.isEmpty() || appearance.releaseId.isEmpty()
                    || !appearance.manifestHash.matches("[a-f0-9]{64}")
                    || (!"static_image".equals(appearance.renderer)
                    && !"sprite_animation".equals(appearance.renderer)
                    && !"pag".equals(appearance.renderer))) return null;
            effect = new EffectInfo(effectKey, effectName, appearance);
        } else if ("flowers".equals(effectKey) && "鲜花".equals(effectName)) {
            effect = new EffectInfo(effectKey, effectName, null);
        } else return null;
        // A saved action is valid only with the flowers effect.
        if ("saved".equals(action) && !"flowers".equals(effectKey)) return null;
        List<BarrageItem> barrages = new ArrayList<>();
        Set<String> senderIds = new HashSet<>();
        JSONArray array = payload.optJSONArray("barrages");
        if (array != null) {
            // More than 50 barrages rejects the whole event instead of truncating the list.
            if (array.length() > 50) return null;
            for (int index = 0; index < array.length(); index++) {
                JSONObject barrage = array.optJSONObject(index);
                if (barrage == null || !HallThanksHelper.validateBarrage(barrage.optString("text")).isEmpty())
                    return null;
                String senderUid = barrage.optString("uid");
                String senderName = barrage.optString("name");
                if (senderUid.isEmpty() || senderUid.length() > 40
                        || senderName.trim().isEmpty() || !senderIds.add(senderUid))
                    return null;
                barrages.add(new BarrageItem(senderUid, senderName,
                        barrage.optString("text")));
            }
        }
        return new ThanksEvent(thanksId, ownershipMillis, playUntil, groupNo,
                targetUid, targetName, draft, sourceToken, actorUid, actorName,
                effect, draft.barrage, barrageGeneration, barrages);
    }

    public static ThanksEvent createFlowerEvent(String eventType,
            int messageSchemaVersion, String thanksId, String groupNo,
            String targetUid,
            String targetName, String title, String todayWaves, String weekWaves,
            String barrage, String occurredAt, String playUntil) {
        // Uses the same thanks ID rule as version 2, but the group number and target name only
        // need to be non-blank, and no source token or actor is checked.
        if (!"hall.thanks.sent".equals(eventType) || messageSchemaVersion != 1
                || thanksId == null || !thanksId.matches("[a-zA-Z0-9_-]{64}")
                || groupNo == null || groupNo.trim().isEmpty() || targetName == null
                || targetName.trim().isEmpty()) return null;
        long ownershipMillis = HallThanksHelper.parseIsoTimeMillis(occurredAt);
        long playUntilMillis = HallThanksHelper.parseIsoTimeMillis(playUntil);
        if (ownershipMillis <= 0L || playUntilMillis <= ownershipMillis
                || playUntilMillis - ownershipMillis > 10000L) return null;
        HallThanks.Draft draft = new HallThanks.Draft();
        draft.title = title;
        draft.today_waves = todayWaves;
        draft.week_waves = weekWaves;
        draft.barrage = barrage;
        if (!HallThanksHelper.validateDraft(draft, targetUid).isEmpty()) return null;
        // The thanks ID also serves as the source token, and the target uid and name are used as
        // the actor, with a flowers effect, generation '0' and no barrages. The draft goes through
        // the helper's normalization first.
        return new ThanksEvent(thanksId, ownershipMillis, playUntilMillis,
                groupNo, targetUid, targetName, HallThanksHelper.normalizeDraft(draft),
                thanksId, targetUid, targetName,
                new EffectInfo("flowers", "鲜花", null), barrage, "0",
                Collections.emptyList());
    }

    public String describeGift() {
        // Uses the effect name, so flowers and decorations read differently in search text.
        return actorName + "送出" + effect.effectName;
    }

    public String describeThanksSent() {
        // Runs of whitespace, Unicode separators and the byte-order mark collapse to one space
        // before trimming, so a name padded with such characters shows cleanly.
        String name = actorName.replaceAll("[\\s\\p{Z}\\uFEFF]+", " ").trim();
        return name + "发出了感谢";
    }

    public String describeWaves() {
        return "今日" + todayWaves + "波 本周第" + weekWaves + "波";
    }
}
