/*
 * Plays each sample once, at quarter volume, as soon as it finishes loading; status 0 means the
 * load succeeded.
 */
package com.pritalio.thermo;

import android.media.SoundPool;

final class SoundLoadCompleteListener implements
        SoundPool.OnLoadCompleteListener {

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        if (status == 0) {
            pool.play(sampleId, 0.25f, 0.25f, 0, 0, 1);
        }
    }
}
