package app.compat;

import android.view.inputmethod.EditorInfo;

import androidx.core.widget.NestedScrollView;

/** Wrappers around newer framework calls used by the input view. */
public abstract class InputViewCompat {

    /** Sets the frame content velocity, skipping platforms that cannot link the call. */
    public static void applyFrameVelocity(NestedScrollView scroller, float velocity) {
        // Platforms without this method throw a LinkageError, which leaves the velocity unset.
        try {
            scroller.setFrameContentVelocity(velocity);
        } catch (LinkageError ignored) {
        }
    }

    /** Turns on stylus handwriting for the given editor. */
    public static void enableStylusHandwriting(EditorInfo editorInfo) {
        // No guard here, so callers must only reach this on platforms that have the method.
        editorInfo.setStylusHandwritingEnabled(true);
    }
}
