/*
 * Fetches one user's setting from MomentService and passes either the setting or the error message
 * to the view.
 */
package presenter;

/**
 * Loads the hide settings toward one user.
 */
public class MomentSettingPresenter {
    private final MomentSettingView view;

    public MomentSettingPresenter(MomentSettingView view) {
        this.view = view;
    }

    public void getSetting(String uid) {
        MomentService.getInstance().getSetting(uid, (status, msg, setting) -> {
            // Loading is hidden first, so it clears on success and failure alike.
            view.hideLoading();
            if (status == 200 && setting != null) {
                view.showSetting(setting);
            } else {
                view.showError(msg);
            }
        });
    }
}
