package contract;

import android.app.Activity;
import android.os.CountDownTimer;

import com.chat.login.service.LoginModel;
import com.telsatix.jusheng.R;

/**
 * Second factor of the login: sends the SMS code to the user's phone, checks it (the answer
 * carries token and user, which are saved and the IM SDK connected), and counts down the resend
 * button.
 */
public class InputLoginAuthPresenter {
    private static final long COUNTDOWN_MS = 60_000;
    private final InputLoginAuthView view;
    private CountDownTimer timer;

    public InputLoginAuthPresenter(InputLoginAuthView view) {
        this.view = view;
    }

    public void sendLoginAuthCode(String uid) {
        LoginModel.getInstance().sendLoginAuthCode(uid, view::onAuthResult);
    }

    public void checkLoginAuthCode(String uid, String code) {
        LoginModel.getInstance().checkLoginAuthCode(uid, code, (status, msg, result) -> {
            if (status == 200 && result != null) {
                view.onLoginSuccess(LoginModel.getInstance().saveLogin(view.getContext(), result));
            } else {
                view.hideLoading();
                view.showError(msg);
            }
        });
    }

    /** Disables the resend button for 60 s, showing the seconds left. */
    public void startTimer() {
        if (timer != null) timer.cancel();
        view.getSubmitButton().setEnabled(false);
        timer = new CountDownTimer(COUNTDOWN_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isScreenGone()) {
                    cancel();
                    return;
                }
                view.getSubmitButton().setText(view.getContext().getString(
                        R.string.resend_countdown_format, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                if (isScreenGone()) return;
                view.getSubmitButton().setEnabled(true);
                view.getSubmitButton().setText(R.string.resend_code);
            }
        }.start();
    }

    private boolean isScreenGone() {
        Object c = view.getContext();
        return c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed());
    }
}
