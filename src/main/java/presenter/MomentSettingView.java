/*
 * Callbacks a moment-settings screen implements so the presenter can show a result or an error and
 * stop loading.
 */
package presenter;

import com.chat.moments.entity.MomentSetting;

import java.util.List;

public interface MomentSettingView {
    void showSettingList(List list);

    void showSetting(MomentSetting setting);

    void showError(String msg);

    void hideLoading();
}
