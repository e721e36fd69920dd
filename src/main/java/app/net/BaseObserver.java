package app.net;

import android.text.TextUtils;

import com.chat.base.net.ResponseThrowable;
// TODO(IM SDK): restore "import com.beldalin.wukongim.WKIM;" when com.beldalin.wukongim lands

import app.res.attr.ModuleManager;
import com.chat.base.config.AppConfig;
import endpoint.EndpointManager;
import session.ChatSessionManager;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards each emitted item to onSuccess and turns errors into onFail calls with a status code
 * and non-null message and body.
 */
public abstract class BaseObserver implements Observer {

    protected abstract void onSuccess(Object o);

    protected abstract void onFail(int status, String message, String body);

    @Override
    public void onSubscribe(@NotNull Disposable d) {

    }

    @Override
    public void onNext(@NotNull Object o) {
        onSuccess(o);
    }

    @Override
    public void onError(@NotNull Throwable e) {
        // When the mapper returns null, neither onFail nor the logout steps run.
        final ResponseThrowable responseThrowable = ErrorMapper.getInstance().map(e);
        if (responseThrowable != null) {
            String message = responseThrowable.getMessage();
            if (TextUtils.isEmpty(message)) {
                message = "";
            }
            String body = responseThrowable.getErrJson();
            if (TextUtils.isEmpty(body)) {
                body = "";
            }
            // onFail runs before the 401 cleanup, so subclasses still see the session state as it
            // was when the request failed.
            onFail(responseThrowable.getCode(), message, body);
            // Unauthorized: clear local state and disconnect
            if (responseThrowable.getCode() == 401) {
                ModuleManager.getInstance().clear();
                AppConfig.getInstance().clear();
                // TODO(IM SDK): restore when com.beldalin.wukongim lands:
                // WKIM.getInstance().getConnectionManager().disconnect(true);
                ChatSessionManager.getInstance().logout();
                // 跳转首页
                EndpointManager.getInstance().invoke("main_show_home_view", 0);
            }
        }

    }

    @Override
    public void onComplete() {

    }
}
