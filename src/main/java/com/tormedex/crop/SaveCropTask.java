/*
 * Crops and saves the image off the UI thread, then finishes the crop activity with RESULT_OK and
 * an intent whose output extra holds the save path.
 */
package com.tormedex.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

class SaveCropTask extends AsyncTask<Void, Void, Intent> {

    final CropImageActivity cropImageActivity;

    SaveCropTask(CropImageActivity cropImageActivity) {
        this.cropImageActivity = cropImageActivity;
    }

    @Override
    protected Intent doInBackground(Void... args) {
        return saveAndBuildResult(args);
    }

    @Override
    protected void onPostExecute(Intent result) {
        finishWithResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Intent saveAndBuildResult(final Void... args) {
        final String path = cropImageActivity.getSavePath();
        // The path goes into the result whatever cropAndSave returns.
        cropImageActivity.cropController.cropAndSave(path);

        final Intent intent = new Intent();
        intent.putExtra(CropExtras.EXTRA_OUTPUT, path);

        return intent;
    }

    protected void finishWithResult(final Intent intent) {
        // Runs on the UI thread through onPostExecute, only after the background save has
        // returned.
        cropImageActivity.setResult(Activity.RESULT_OK, intent);

        cropImageActivity.finish();
    }

}
