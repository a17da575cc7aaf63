package alarm.bridge;

import android.content.Context;
import android.media.MediaRecorder;

/** Makes the voice recorder on API 31 and above, where it is bound to a context. */
public abstract class MediaRecorderApi31 {
    public static MediaRecorder create(Context context) {
        return new MediaRecorder(context);
    }
}
