/*
 * Checks a release payload against the ThanksEvent.AppearanceInfo it must match and, if every
 * check passes, returns a ValidatedManifest describing the primary asset; any mismatch, unexpected
 * key or exception gives null. validateManifest first compares identity fields, then walks the
 * manifest's layers and sprite block while rebuilding a canonical JSON string whose SHA-256 must
 * equal info.manifestHash, then validates each asset and resolves its URL through resolveUrl.
 * readBoundedInt and hasExactKeys enforce numeric ranges and exact key sets. Each call builds its
 * own state, so nothing is shared between calls.
 */
package com.chat.hall.ui;

import com.chat.hall.message.ThanksEvent;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ManifestValidator {
    /**
     * url, sha256, mimeType, byteSize, width and height describe the primary asset; the frame
     * fields and fps are set only for sprite_animation and stay 0 otherwise.
     */
    public static final class ValidatedManifest {
        public String url, sha256, renderer, mimeType;
        public int byteSize, width, height, frameWidth, frameHeight, columns, frameCount, fps;
    }

    public static ValidatedManifest validateManifest(
            ThanksEvent.AppearanceInfo info,
            JSONObject payload,
            String officialBaseUrl
    ) {
        try {
            // getString throws JSONException on a missing key, and the final catch turns that into
            // null, as it does a null field in info; only status "published" passes.
            if (info == null || payload == null
                    || !info.releaseId.equals(payload.getString("release_id"))
                    || !info.itemId.equals(payload.getString("item_id"))
                    || !info.releaseVersion.equals(payload.getString("version"))
                    || !info.manifestHash.equals(payload.getString("manifest_hash"))
                    || !"published".equals(payload.getString("status"))) {
                return null;
            }

            JSONObject manifest = payload.getJSONObject("manifest");
            String renderer = manifest.getString("renderer");
            // Only schema 1 and the three listed renderers are accepted, and the renderer must
            // equal the one named in info.
            if (manifest.getInt("schema_version") != 1
                    || !info.renderer.equals(renderer)
                    || (!"static_image".equals(renderer)
                    && !"sprite_animation".equals(renderer)
                    && !"pag".equals(renderer))) {
                return null;
            }

            boolean sprite = "sprite_animation".equals(renderer);
            // A sprite manifest must carry a sprite block and any other manifest must not; no
            // extra keys are allowed in either case.
            if (!hasExactKeys(manifest, sprite
                    ? new String[]{"schema_version", "renderer", "layers", "sprite"}
                    : new String[]{"schema_version", "renderer", "layers"})) {
                return null;
            }
            JSONArray layers = manifest.getJSONArray("layers");
            JSONArray assets = payload.getJSONArray("assets");
            // Both arrays hold one to three entries; three layers is also the most the purpose
            // rule below allows, since each of the three purposes may appear once.
            if (layers.length() == 0 || layers.length() > 3
                    || assets.length() == 0 || assets.length() > 3) {
                return null;
            }

            Set<String> roles = new HashSet<>();
            Set<String> assetIds = new HashSet<>();
            Map<String, JSONObject> assetById = new HashMap<>();
            // These stay empty when no layer has that purpose; a sprite then fails the fallback
            // check, and a missing primary leaves result.url null.
            String primaryAsset = "";
            String fallbackAsset = "";
            // Canonical form of the manifest, hashed below and compared with manifest_hash.
            StringBuilder canonical = new StringBuilder();
            // Key order and spacing are fixed here and values come from the parsed fields, so key
            // order or whitespace in the payload does not change the hash; for sprites the sprite
            // object follows layers, with nine_slice last.
            canonical.append("{\"schema_version\":1,\"renderer\":")
                    .append(JSONObject.quote(renderer)).append(",\"layers\":[");
            for (int i = 0; i < layers.length(); i++) {
                JSONObject layer = layers.getJSONObject(i);
                String assetId = layer.getString("asset_id");
                String purpose = layer.getString("purpose");
                // roles.add returns false for a purpose already seen, so a second primary,
                // fallback or cover layer is rejected.
                if (!hasExactKeys(layer, "asset_id", "purpose")
                        || !assetId.matches("[A-Za-z0-9._-]{1,128}")
                        || (!"primary".equals(purpose) && !"fallback".equals(purpose)
                        && !"cover".equals(purpose)) || !roles.add(purpose)) return null;
                if (i > 0) canonical.append(',');
                canonical.append("{\"asset_id\":")
                        .append(JSONObject.quote(assetId))
                        .append(",\"purpose\":")
                        .append(JSONObject.quote(purpose)).append('}');
                if ("primary".equals(purpose)) primaryAsset = assetId;
                if ("fallback".equals(purpose)) fallbackAsset = assetId;
            }
            canonical.append(']');

            ValidatedManifest result = new ValidatedManifest();
            result.renderer = renderer;
            if (sprite) {
                JSONObject spriteObject = manifest.getJSONObject("sprite");
                boolean hasNine = spriteObject.has("nine_slice");
                if (!hasExactKeys(spriteObject, hasNine
                        ? new String[]{"frame_width", "frame_height", "columns", "frame_count", "fps", "nine_slice"}
                        : new String[]{"frame_width", "frame_height", "columns", "frame_count", "fps"})) {
                    return null;
                }
                // readBoundedInt throws on out-of-range or fractional values, which the outer
                // catch turns into null.
                result.frameWidth = readBoundedInt(spriteObject, "frame_width", 1, 512);
                result.frameHeight = readBoundedInt(spriteObject, "frame_height", 1, 512);
                result.columns = readBoundedInt(spriteObject, "columns", 1, 16);
                result.frameCount = readBoundedInt(spriteObject, "frame_count", 2, 64);
                result.fps = readBoundedInt(spriteObject, "fps", 1, 30);
                // frame_count may be at most ten times fps, so one pass of frames lasts at most
                // ten seconds, e.g. fps 6 allows up to 60 frames; a sprite also needs a fallback
                // layer naming a different asset id than the primary.
                if (result.frameCount > result.fps * 10 || fallbackAsset.isEmpty()
                        || primaryAsset.equals(fallbackAsset)) return null;
                canonical.append(",\"sprite\":{\"frame_width\":")
                        .append(result.frameWidth)
                        .append(",\"frame_height\":").append(result.frameHeight)
                        .append(",\"columns\":").append(result.columns)
                        .append(",\"frame_count\":").append(result.frameCount)
                        .append(",\"fps\":").append(result.fps);
                if (hasNine) {
                    JSONObject nine = spriteObject.getJSONObject("nine_slice");
                    if (!hasExactKeys(nine, "top", "right", "bottom", "left")) {
                        return null;
                    }
                    // Each inset is at least 1 and at most the frame side minus 1; with
                    // frame_height 1 the upper bound is 0 and any value throws. The next check
                    // keeps opposite insets from covering the whole frame, e.g. height 32 allows
                    // top 16 only with bottom at most 15.
                    int top = readBoundedInt(nine, "top", 1, result.frameHeight - 1);
                    int right = readBoundedInt(nine, "right", 1, result.frameWidth - 1);
                    int bottom = readBoundedInt(nine, "bottom", 1, result.frameHeight - 1);
                    int left = readBoundedInt(nine, "left", 1, result.frameWidth - 1);
                    if (top + bottom >= result.frameHeight || left + right >= result.frameWidth) {
                        return null;
                    }
                    canonical.append(",\"nine_slice\":{\"top\":").append(top)
                            .append(",\"right\":").append(right)
                            .append(",\"bottom\":").append(bottom)
                            .append(",\"left\":").append(left).append('}');
                }
                canonical.append('}');
            }
            canonical.append('}');
            // The hash of the rebuilt text must equal manifestHash, which was already matched
            // against the payload's manifest_hash, so the layer and sprite values used below are
            // the ones that hash covers.
            if (!info.manifestHash.equals(sha256Hex(
                    canonical.toString().getBytes(StandardCharsets.UTF_8)))) {
                return null;
            }

            for (int i = 0; i < assets.length(); i++) {
                JSONObject asset = assets.getJSONObject(i);
                String assetId = asset.getString("asset_id");
                String assetMime = asset.getString("mime_type");
                String assetHash = asset.getString("sha256");
                // The key set must be exactly these seven fields, asset ids must be unique, and
                // hashes must be 64 lowercase hex digits.
                if (!hasExactKeys(asset, "asset_id", "url", "mime_type",
                        "sha256", "byte_size", "width", "height")
                        || !assetId.matches("[A-Za-z0-9._-]{1,128}")
                        || !assetIds.add(assetId)
                        || !assetHash.matches("[a-f0-9]{64}")) return null;
                int size = readBoundedInt(asset, "byte_size", 1, 10 * 1024 * 1024);
                int width = readBoundedInt(asset, "width", 1, 2048);
                int height = readBoundedInt(asset, "height", 1, 2048);
                // resolveUrl gives null for anything but https or same-host http; mime types are
                // limited to PNG, WebP and PAG.
                String url = resolveUrl(asset.getString("url"), officialBaseUrl);
                if (url == null || (long) width * height > 4L * 1024L * 1024L
                        || (!"image/png".equals(assetMime)
                        && !"image/webp".equals(assetMime)
                        && !"application/x-pag".equals(assetMime))) return null;
                if (primaryAsset.equals(assetId)) {
                    // The primary asset must be PAG exactly when the renderer is pag, so static
                    // and sprite renderers get a PNG or WebP primary.
                    if ("pag".equals(renderer) != "application/x-pag".equals(assetMime)) return null;
                    result.url = url;
                    result.sha256 = assetHash;
                    result.mimeType = assetMime;
                    result.byteSize = size;
                    result.width = width;
                    result.height = height;
                }
                // Every asset is indexed by id so the layer pass below can check that each layer
                // names an existing asset.
                assetById.put(assetId, asset);
            }
            for (int i = 0; i < layers.length(); i++) {
                JSONObject layer = layers.getJSONObject(i);
                JSONObject asset = assetById.get(layer.getString("asset_id"));
                if (asset == null) return null;
                // Non-primary layers must not be PAG, and for sprites must not carry the same
                // bytes as the primary, judged by sha256.
                if (!"primary".equals(layer.getString("purpose"))) {
                    if ("application/x-pag".equals(asset.getString("mime_type"))) return null;
                    if (sprite && asset.getString("sha256").equals(result.sha256)) return null;
                }
            }
            // Null here means no layer had the primary purpose or no asset carried the primary id.
            if (result.url == null) return null;
            if (sprite) {
                // The primary sheet must be exactly columns frames wide and enough rows tall for
                // all frames: frame 64x32, columns 4, frame_count 10 gives rows (10+3)/4 = 3, so
                // width 256 and height 96.
                if (result.width != result.frameWidth * result.columns
                        || result.height != result.frameHeight
                        * ((result.frameCount + result.columns - 1) / result.columns)) {
                    return null;
                }
                if (manifest.getJSONObject("sprite").has("nine_slice")) {
                    // With nine-slice the fallback must be exactly one frame in size.
                    JSONObject fallback = assetById.get(fallbackAsset);
                    if (fallback == null || fallback.getInt("width") != result.frameWidth
                            || fallback.getInt("height") != result.frameHeight) return null;
                }
            }
            return result;
        } catch (Exception failed) { return null; }
    }

    /**
     * Accepts any JSON number that is whole and inside [min, max]: 12.0 gives 12, while 12.5, a
     * string "12" or a missing key throws.
     */
    private static int readBoundedInt(JSONObject object, String key, int min, int max) throws JSONException {
        Object value = object.get(key);
        if (!(value instanceof Number)) throw new IllegalArgumentException();
        double number = ((Number) value).doubleValue();
        if (number < min || number > max || number != Math.floor(number)) throw new IllegalArgumentException();
        return (int) number;
    }

    /**
     * An equal count plus the presence of each listed key means the object has exactly these keys
     * and no others, given the listed keys are distinct.
     */
    private static boolean hasExactKeys(JSONObject object, String... keys) {
        if (object.length() != keys.length) return false;
        for (String key : keys) if (!object.has(key)) return false;
        return true;
    }

    // Accepts https anywhere, plain http only on the base URL's own host and port.
    public static String resolveUrl(String value, String officialBaseUrl) {
        try {
            URI base = new URI(officialBaseUrl);
            // resolve("/") drops the base path, so a relative value such as img/a.png resolves to
            // /img/a.png on the base host, while an absolute value replaces the base entirely.
            URI resolved = base.resolve("/").resolve(value);
            boolean secure = "https".equalsIgnoreCase(resolved.getScheme());
            // URI.getPort returns -1 when no port is written, so the same host with and without an
            // explicit :80 does not match.
            boolean localHttp = "http".equalsIgnoreCase(resolved.getScheme())
                    && "http".equalsIgnoreCase(base.getScheme())
                    && resolved.getHost().equalsIgnoreCase(base.getHost())
                    && resolved.getPort() == base.getPort();
            // URLs with user info or a fragment are rejected, and any parse or resolve error gives
            // null.
            return resolved.getUserInfo() == null && resolved.getFragment() == null
                    && resolved.getHost() != null && (secure || localHttp)
                    ? resolved.toASCIIString() : null;
        } catch (Exception failed) { return null; }
    }

    public static String sha256Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            StringBuilder builder = new StringBuilder();
            // Each byte is masked to 0..255 and written as two lowercase hex digits, giving 64
            // characters that compare directly with the lowercase hashes checked above.
            for (byte current : digest) builder.append(String.format(Locale.ROOT, "%02x", current & 0xff));
            return builder.toString();
        } catch (Exception failed) { return ""; }
    }
}
