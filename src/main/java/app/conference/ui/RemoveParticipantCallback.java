package app.conference.ui;

import api.ApiCallback;
import api.ApiError;

/**
 * The result of the removeParticipant command is ignored on both success and error.
 */
public final class RemoveParticipantCallback implements ApiCallback {

    @Override
    public void onSuccess(Object obj) {

    }

    @Override
    public void onError(ApiError error) {

    }
}
