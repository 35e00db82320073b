package app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's plain screens (advanced, legal documents, notice detail, devices).
 * baseValue is the flag word the shared click handler reads before it finishes such a screen.
 */
public abstract class ActivityRef extends AppCompatActivity {
    public static final int baseValue = 0;
}
