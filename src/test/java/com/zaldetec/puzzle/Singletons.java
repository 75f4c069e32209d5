/*
 * Clears, by reflection, each static field whose type is its own declaring class in five util
 * classes. Their getInstance calls then build new instances for the current test's application.
 */
package com.zaldetec.puzzle;

import com.zaldetec.puzzle.util.HintsUtil;
import com.zaldetec.puzzle.util.PromptAppUtil;
import com.zaldetec.puzzle.util.QuickStartUtil;
import com.zaldetec.puzzle.util.RateNotifUtil;
import com.zaldetec.puzzle.util.UserSolutionUtil;

import java.lang.reflect.Field;

/** The util singletons keep the first test's context; each test starts them afresh. */
public class Singletons {

    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[] {UserSolutionUtil.class, HintsUtil.class, QuickStartUtil.class,
                RateNotifUtil.class, PromptAppUtil.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only fields of the class's own type are nulled, so other static state in these
                // classes is left as it is.
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
