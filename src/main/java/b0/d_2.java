package b0;

import android.content.Context;
import android.media.MediaRecorder;

/** Makes the voice recorder on API 31 and above, where it is bound to a context. */
public abstract class d_2 {
    public static MediaRecorder h(Context context) {
        return new MediaRecorder(context);
    }
}
