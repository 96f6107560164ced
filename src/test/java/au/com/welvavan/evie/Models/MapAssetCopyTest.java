/*
 * Checks that AppUtils.ensureMapAssetCopied reports failure when a plain file sits where the cache
 * folder should be. It also checks that once that file is gone, a second call copies a non-empty
 * map.html into the cache folder.
 */
package au.com.welvavan.evie.Models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapAssetCopyTest {

    @Test
    public void aFailedCopyIsReportedAndTriedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cache = app.getCacheDir();
        // The cache is emptied first because File.delete fails on a folder that still holds files,
        // and the next step must delete the folder.
        for (File file : cache.listFiles())
            file.delete();
        // a file where the cache folder should be
        assertTrue(cache.delete() && cache.createNewFile());
        assertFalse(AppUtils.ensureMapAssetCopied(app));

        // Once the blocking file is deleted, the second call succeeds, so the earlier failure does
        // not stop a later attempt.
        assertTrue(cache.delete());
        assertTrue(AppUtils.ensureMapAssetCopied(app));
        assertTrue(new File(app.getCacheDir(), "map.html").length() > 0);
    }
}
