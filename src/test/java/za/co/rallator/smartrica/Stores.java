package za.co.rallator.smartrica;

import java.lang.reflect.Field;

import za.co.rallator.smartrica.dao.DatabaseHelper;

/** Drops the process-wide database helper, which would outlive the database of one test. */
public final class Stores {
    public static void reset() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
