/*
 * Checks that scheduleClean deletes a directory item and a file item once the WorkerLooper runs,
 * and cuts the two-way link between a JunkItem and its ScanResultItem.
 */
package com.selritec.cache.scanner.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.apusapps.base.util.WorkerLooper;
import com.apusapps.junk.model.JunkItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanTaskDispatcherTest {
    @Test
    public void batchIsDeletedOnWorkerAndLinksAreCut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "junk/deep");
        dir.mkdirs();
        Files.write(new File(dir, "a.tmp").toPath(), new byte[10]);
        File single = new File(app.getCacheDir(), "b.tmp");
        Files.write(single.toPath(), new byte[5]);

        // The item names the parent "junk" folder, so the nested "deep" folder and its file must
        // go with it.
        JunkItem tree = new JunkItem(dir.getParent(), 10);
        ScanResultItem node = new ScanResultItem(tree);
        // The link is made both ways here so the test can check that both directions are nulled.
        tree.node = node;
        JunkItem loose = new JunkItem(single.getPath(), 5);

        CleanTaskDispatcher.scheduleClean(app, Arrays.asList(tree, loose));
        // Nothing is deleted until the worker looper is idled, which is where the scheduled clean
        // runs.
        shadowOf(WorkerLooper.getLooper()).idle();

        assertFalse(dir.getParentFile().exists());
        assertFalse(single.exists());
        assertNull(tree.node);
        assertNull(node.item);
    }
}
