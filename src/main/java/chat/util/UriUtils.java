/*
 * Static helpers that classify a Uri by its scheme and build res-scheme Uris from integer ids.
 * Every is* check compares a constant against getScheme, which yields null for a null Uri. Each
 * check therefore returns false for null instead of throwing.
 */
package chat.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.util.Preconditions;

public abstract class UriUtils {
    /**
     * The Contacts provider authority Uri with the display-photo segment appended; checkNotNull
     * throws if the authority Uri is null when the class is initialized.
     */
    private static final Uri DISPLAY_PHOTO_URI =
            Uri.withAppendedPath((Uri) Preconditions.checkNotNull(ContactsContract.AUTHORITY_URI),
                    ContactsContract.Contacts.Photo.DISPLAY_PHOTO);

    @Nullable
    public static String getScheme(@Nullable Uri uri) {
        return uri == null ? null : uri.getScheme();
    }

    @NonNull
    public static Uri resourceUri(int id) {
        // Sets scheme res and the decimal id as the path, so for example 42 yields a Uri that
        // isResource accepts.
        return new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(id))
                .build();
    }

    public static boolean isData(@Nullable Uri uri) {
        return "data".equals(getScheme(uri));
    }

    public static boolean isAsset(@Nullable Uri uri) {
        return "asset".equals(getScheme(uri));
    }

    public static boolean isContent(@Nullable Uri uri) {
        return ContentResolver.SCHEME_CONTENT.equals(getScheme(uri));
    }

    public static boolean isFile(@Nullable Uri uri) {
        return ContentResolver.SCHEME_FILE.equals(getScheme(uri));
    }

    public static boolean isResource(@Nullable Uri uri) {
        return "res".equals(getScheme(uri));
    }

    public static boolean isHttp(@Nullable Uri uri) {
        final String scheme = getScheme(uri);
        // Both http and https match. The comparison is exact, so a scheme in another case, such as
        // HTTP, does not match.
        return "https".equals(scheme) || "http".equals(scheme);
    }

    public static boolean isAndroidResource(@Nullable Uri uri) {
        return "android.resource".equals(getScheme(uri));
    }

}
