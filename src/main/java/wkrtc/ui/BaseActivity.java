package wkrtc.ui;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the call screens: back leaves the call running and puts the screen in the background. */
public abstract class BaseActivity extends AppCompatActivity {
    public void handleBack() {
        moveTaskToBack(true);
    }
}
