/*
 * Turns the result of a guild-certification load into a label string and passes it to a value
 * callback. Only a non-null result with schema version 1 produces the approved guild name. Null
 * data, any other schema version or a failure all produce an empty string.
 */
package app.hall.module;

import com.chat.base.endpoint.entity.ActionItem;
import com.chat.hall.data.HallGuild;
import com.chat.hall.service.HallDataModel;
import com.chat.hall.service.ServiceError;
import com.chat.hall.ui.GuildCertificationHelper;

class CertificationsCallback implements HallDataModel.Callback {

    final HallModuleRegistrar registrar;
    final ActionItem.ValueCallback callback;

    CertificationsCallback(HallModuleRegistrar registrar, ActionItem.ValueCallback callback) {
        this.registrar = registrar;
        this.callback = callback;
    }

    public void onCertificationsLoaded(HallGuild.Certifications data) {
        String label = "";
        if (data != null && data.schema_version == 1) {
            label = GuildCertificationHelper.approvedGuildName(data.items);
        }
        callback.onValue(label);
    }

    @Override
    public void onSuccess(Object data) {
        // The cast assumes the data model delivers a Certifications object; any other type throws
        // ClassCastException here.
        onCertificationsLoaded((HallGuild.Certifications) data);
    }

    @Override
    public void onFailure(ServiceError error) {
        callback.onValue("");
    }
}
