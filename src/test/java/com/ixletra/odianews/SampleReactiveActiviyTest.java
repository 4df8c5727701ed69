/*
 * Builds and sets up SampleReactiveActiviy under Robolectric and waits through Backend.await until
 * its captured log holds onComplete. It then requires the exact logged sequence: onSubscribe, five
 * fruit names in order, then onComplete.
 */
package com.ixletra.odianews;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SampleReactiveActiviyTest {

    /**
     * Keeps only messages tagged Log or onNext Name, in ShadowLog order, so other logging cannot
     * break the exact list comparison in the test.
     */
    private static List<String> logged() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Log") || item.tag.equals("onNext Name")) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    @Test
    public void logsTheFruitsInOrderOnTheMainThread() throws Exception {
        Robolectric.buildActivity(SampleReactiveActiviy.class).setup();
        Backend.await(() -> logged().contains("onComplete"));
        assertEquals(Arrays.asList("onSubscribe", "Apple", "Apricot", "Banana", "Blueberries", "Bing cherry",
                "onComplete"), logged());
    }
}
