package contract;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.chat.base.entity.UserInfoEntity;

import java.util.List;

/**
 * The second-factor screen as its presenter sees it.
 */
public interface InputLoginAuthView {
    void onMenusLoaded(List list);

    void onCodeSent(int status, String msg, int expire);

    void onCodeVerified(int status, String msg, String token);

    /** Result of a resend: 200 restarts the countdown. */
    void onAuthResult(int status, String msg);

    void showError(String msg);

    void onLoginSuccess(UserInfoEntity userInfo);

    void onRequestFailed(int code, String msg);

    void hideLoading();

    EditText getCodeInput();

    /** The resend button that the countdown disables and labels. */
    Button getSubmitButton();

    Context getContext();
}
