package VideoHandle;

/** Stand-in for the EpMedia library's OnEditorListener: told the progress (0..1) and the end of a run. */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
