package chat.search;

import com.chat.uikit.enity.MailListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for matching local contacts with registered users by phone number.
 */
public abstract class ContactMatcher {

    /**
     * Copies the local contacts and fills uid, vercode and is_friend
     * from the first registered user with a matching phone number.
     */
    public static List<MailListEntity> mergeContacts(
            List<MailListEntity> localContacts,
            List<MailListEntity> registeredUsers
    ) {
        // The result keeps the order and size of localContacts. New entities are filled, so the
        // input objects are left unchanged.
        List<MailListEntity> result = new ArrayList<>();

        for (MailListEntity contact : localContacts) {
            MailListEntity entity = new MailListEntity();
            entity.name = contact.name;
            entity.phone = contact.phone;
            entity.zone = contact.zone;

            // Take the ids of the first registered user with the same phone number
            for (MailListEntity user : registeredUsers) {
                // Only the first match is used. A contact with no match keeps uid, vercode and
                // is_friend at their defaults.
                if (samePhone(contact, user)) {
                    entity.uid = user.uid;
                    entity.vercode = user.vercode;
                    entity.is_friend = user.is_friend;
                    break;
                }
            }

            result.add(entity);
        }

        return result;
    }

    /**
     * Returns the local contacts that match no registered user having a uid.
     */
    public static List<MailListEntity> excludeRegistered(
            List<MailListEntity> localContacts,
            List<MailListEntity> registeredUsers
    ) {
        List<MailListEntity> unregistered = new ArrayList<>();

        // The label lets a registered match skip straight to the next contact, so that contact is
        // not added.
        contacts:
        for (MailListEntity contact : localContacts) {
            for (MailListEntity user : registeredUsers) {
                if (samePhone(contact, user)) {
                    String uid = user.uid;
                    // A match whose uid is null or empty does not count, and the search continues
                    // with the remaining users.
                    if (uid != null && !uid.isEmpty()) {
                        continue contacts;
                    }
                }
            }
            unregistered.add(contact);
        }

        return unregistered;
    }

    private static boolean samePhone(MailListEntity a, MailListEntity b) {
        String phoneA = digitsOnly(a.phone);
        String phoneB = digitsOnly(b.phone);
        // Numbers with no digits never match, not even each other.
        if (phoneA.isEmpty() || phoneB.isEmpty()) {
            return false;
        }
        if (phoneA.equals(phoneB)) {
            return true;
        }
        // Falls back to normalized numbers: "0044123" and "123" with zone "+44" both become
        // "44123".
        return normalizePhone(phoneA, a.zone).equals(normalizePhone(phoneB, b.zone));
    }

    private static String normalizePhone(String phone, String zone) {
        // A leading "00" means the number already carries its country code, so the zone is
        // ignored.
        if (phone.startsWith("00")) {
            return phone.substring(2);
        }
        String countryCode = digitsOnly(zone);
        // Zone "0044" and zone "+44" both give "44".
        if (countryCode.startsWith("00")) {
            countryCode = countryCode.substring(2);
        }
        return countryCode + phone;
    }

    private static String digitsOnly(String value) {
        if (value == null) {
            return "";
        }
        // Null becomes "", and all non-digits are removed, e.g. "+44 (12)" becomes "4412".
        return value.replaceAll("[^0-9]", "");
    }
}
