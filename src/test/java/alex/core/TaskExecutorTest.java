package alex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {
    @Test
    public void offAndroidRuntimeUsesACachedPoolThatRunsTasks() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutor.executor;
        assertEquals(0, pool.getCorePoolSize());
        assertEquals(Integer.MAX_VALUE, pool.getMaximumPoolSize());
        CountDownLatch ran = new CountDownLatch(2);
        TaskExecutor.executor.execute(ran::countDown);
        TaskExecutor.executor.execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
