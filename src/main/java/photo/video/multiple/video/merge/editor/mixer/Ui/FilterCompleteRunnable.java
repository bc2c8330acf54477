/*
 * Runs on the UI thread after a filter export finishes, and hands the exported file's path to the
 * activity's prepareSave.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

class FilterCompleteRunnable implements Runnable {
    final FilterExportCallback exportCallback;

    FilterCompleteRunnable(FilterExportCallback callback) {
        exportCallback = callback;
    }

    @Override
    public void run() {
        exportCallback.activity.prepareSave(exportCallback.path);
    }
}
