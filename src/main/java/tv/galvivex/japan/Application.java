/*
 * Hands FontsOverride the MONOSPACE slot and the bundled tw.ttf font once, when the application
 * process starts.
 */
package tv.galvivex.japan;

public final class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();

        FontsOverride.setDefaultFont(this, "MONOSPACE", "tw.ttf");
    }

}
