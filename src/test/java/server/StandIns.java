package server;

import static org.robolectric.Shadows.shadowOf;

import com.beldalin.wukongim.WKIM;
import com.chat.base.config.UrlUtils;
import com.google.gson.JsonObject;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Supplier;
import java.util.HashMap;

import imserver.ImServer;

import com.chat.login.ui.WKLoginActivity;
import com.telsatix.jusheng.MainActivity;
import com.telsatix.jusheng.R;
import com.telsatix.jusheng.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The API and IM server stand-ins of one test process, started on free ports with the app's
 * settings pointed at them; the IM server accepts the tokens the API server issued.
 */
public final class StandIns {
    public static ApiServer api;
    public static ImServer im;

    private StandIns() {
    }

    public static synchronized void start() throws IOException {
        // The host's device: one front camera (Robolectric clears its cameras after each test).
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        if (api != null) {
            return;
        }
        System.setProperty(ApiServer.PORT_PROPERTY, "0");
        api = ApiServer.startShared();
        UrlUtils.setBaseUrl(api.baseUrl());
        im = new ImServer(0, (uid, token) -> uid.equals(api.uidOf(token)));
        im.setChannelDirectory(new ImChannels(api.store));
        WKIM.getInstance().setServerAddress("127.0.0.1:" + im.start());
        SearchRoutes.im = im;
        RtcRoutes.im = im;
        HallRuntimeRoutes.im = im;
        confserver.ConfServer.startShared();
    }

    /** Runs the main looper (20 ms steps, at most 6 s) until value gives non-null; returns it. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        T found = value.get();
        for (int i = 0; i < 300 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            found = value.get();
        }
        return found;
    }

    /** Logs in on the login screen as the user does; returns the screen it opens (the tabs). */
    public static Activity logIn(String phone, String password) throws Exception {
        WKLoginActivity login = Robolectric.buildActivity(WKLoginActivity.class).setup().get();
        logIn(login, phone, password);
        return next(login);
    }

    /** Waits for the screen that from starts and opens it. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        return (Activity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Waits for text to show on the screen and clicks it (or the row holding it); false when it never shows. */
    public static boolean tap(Activity screen, String text) throws Exception {
        return tap(screen.getWindow().getDecorView(), text);
    }

    /** Waits for text to show under root (a screen's or a dialog's window) and clicks it or the row holding it. */
    public static boolean tap(View root, String text) throws Exception {
        View found = shown(root, text);
        while (found != null && !found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        return found != null && found.performClick();
    }

    /** Lays root out on a 1080x1920 screen until a shown view with text is under it; that view, or null. */
    public static View shown(View root, String text) throws InterruptedException {
        return await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return shownText(root, text);
        });
    }

    /** The shown view whose text is text under view, else null. */
    public static View shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Stores a user as user/register would; returns its uid. */
    public static String addUser(String username, String password, String name, boolean loginAuth) {
        JsonObject user = new JsonObject();
        user.addProperty("username", username);
        user.addProperty("phone", username);
        user.addProperty("password", password);
        user.addProperty("name", name);
        user.addProperty("zone", "0086");
        user.addProperty("login_auth", loginAuth ? 1 : 0);
        JsonObject stored = api.store.create("users", user);
        stored.addProperty("uid", stored.get("id").getAsString());
        return stored.get("uid").getAsString();
    }

    /** Stores a group (groups/{groupNo}) as the API server keeps it; the IM server answers its name. */
    public static void addGroup(String groupNo, String name) {
        JsonObject group = new JsonObject();
        group.addProperty("name", name);
        api.store.handle(new ApiServer.Call("PUT", "groups/" + groupNo, new HashMap<>(), group.toString().getBytes(StandardCharsets.UTF_8), "application/json"));
    }

    /** Stores a member of a group (groups/{groupNo}/members/{uid}): remark, role (1 owner, 2 admin), left or not. */
    public static void addGroupMember(String groupNo, String uid, String remark, int role, boolean deleted) {
        JsonObject member = new JsonObject();
        member.addProperty("remark", remark);
        member.addProperty("role", role);
        member.addProperty("is_deleted", deleted ? 1 : 0);
        api.store.handle(new ApiServer.Call("PUT", "groups/" + groupNo + "/members/" + uid, new HashMap<>(),
                member.toString().getBytes(StandardCharsets.UTF_8), "application/json"));
    }

    public static void addFriend(String uid, String friendUid) {
        JsonObject entry = new JsonObject();
        entry.addProperty("uid", uid);
        entry.addProperty("friend_uid", friendUid);
        api.store.create("friends", entry);
    }

    /** The newest login code sent to uid (the stand-in keeps it instead of an SMS). */
    public static String latestLoginCode(String uid) {
        String code = null;
        for (JsonObject item : api.store.list("login_codes", new HashMap<>())) {
            if (item.get("uid").getAsString().equals(uid)) {
                code = item.get("code").getAsString();
            }
        }
        return code;
    }

    /**
     * Starts the app as on a first launch: the splash, where the user agrees to the privacy policy
     * (the app's modules start then), MainActivity's routing, then the login screen it opens.
     */
    public static WKLoginActivity startApp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(ShadowDialog::getLatestDialog).findViewById(R.id.agreeBtn).performClick();
        Intent main = await(() -> shadowOf(app).getNextStartedActivity());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent login = await(() -> shadowOf(app).getNextStartedActivity());
        return Robolectric.buildActivity(WKLoginActivity.class, login).setup().get();
    }

    /**
     * On the splash the user agrees to the privacy policy, as on a first launch: the app starts its
     * modules (TSApplication.initAllAfterAgree) and a saved session logs in to the IM stand-in
     * (awaited); the MainActivity the splash starts is taken off the started list. Does nothing
     * once the user agreed.
     */
    public static void agree() throws Exception {
        start();
        if (com.chat.base.config.WKSharedPreferencesUtil.getInstance().getBoolean(SplashActivity.SP_PRIVACY_AGREED, false)) {
            return;
        }
        java.util.List<Integer> statuses = new java.util.concurrent.CopyOnWriteArrayList<>();
        WKIM.getInstance().getConnectionManager().addOnConnectionStatusListener("stand_ins_agree", (status, reason) -> statuses.add(status));
        Robolectric.buildActivity(SplashActivity.class).setup();
        View agreeButton = await(() -> {
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.agreeBtn) : null;
        });
        agreeButton.performClick();
        nextStarted(MainActivity.class);
        String token = com.chat.base.config.AppConfig.getInstance().getToken();
        if (token != null && !token.isEmpty()) {
            await(() -> statuses.contains(com.beldalin.wukongim.interfaces.IConnectionStatus.SUCCESS) ? true : null);
        }
        WKIM.getInstance().getConnectionManager().removeOnConnectionStatusListener("stand_ins_agree");
    }

    /** Types phone and password into the login screen and taps its login button. */
    public static void logIn(WKLoginActivity screen, String phone, String password) {
        ((EditText) screen.findViewById(app.login.ui.ViewIds.accountInput)).setText(phone);
        ((EditText) screen.findViewById(app.login.ui.ViewIds.passwordInput)).setText(password);
        screen.findViewById(app.login.ui.ViewIds.loginButton).performClick();
    }

    /** Logs uid in, named uid, as login(uid, name) does. */
    public static void login(String uid) throws Exception {
        login(uid, uid);
    }

    /** Logs uid, named name, in as the login screen does: session saved, IM connected. */
    public static void login(String uid, String name) throws Exception {
        com.chat.base.entity.UserInfoEntity user = new com.chat.base.entity.UserInfoEntity();
        user.uid = uid;
        user.name = name;
        user.token = api.issueToken(uid);
        com.chat.base.config.AppConfig.getInstance().saveUserInfo(user);
        WKIM.getInstance().getConnectionManager().disconnect(true);
        java.util.List<Integer> statuses = new java.util.concurrent.CopyOnWriteArrayList<>();
        WKIM.getInstance().getConnectionManager().addOnConnectionStatusListener("stand_ins", (status, reason) -> statuses.add(status));
        WKIM.getInstance().init(RuntimeEnvironment.getApplication(), uid, user.token);
        WKIM.getInstance().getConnectionManager().connection();
        await(() -> statuses.contains(com.beldalin.wukongim.interfaces.IConnectionStatus.SUCCESS) ? true : null);
    }

    /** Taps the view as a finger would: down and up at its centre on the window's root. */
    public static void tap(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity intent that opens type (earlier ones are skipped). */
    public static android.content.Intent nextStarted(Class<?> type) {
        android.content.Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        if (intent == null) throw new AssertionError(type.getSimpleName() + " not started");
        return intent;
    }

    /** Picks the item titled title from the popup menu showing now. */
    public static void pickFromPopup(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) throw new AssertionError("no menu shows");
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((MenuItem) list.getItemAtPosition(i)).getTitle().toString())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
