/*
 * Adapts a SubmissionCallback to a raw Consumer: each accepted object is cast to ServiceError and
 * passed, with the captured callback, to SubmissionCallback.dispatchAccessError.
 */
package com.chat.hall.ui;

import com.chat.hall.service.ServiceError;
import com.chat.hall.ui.TaskPopup.SubmissionCallback;


import java.util.function.Consumer;

public final class SessionCallback implements Consumer {
    public SessionCallback(SubmissionCallback callback) {
        this.target = callback;
    }

    @Override
    public final void accept(final Object obj) {
        SubmissionCallback.dispatchAccessError(this.target, (ServiceError) obj);
    }


    public final SubmissionCallback target;
}
