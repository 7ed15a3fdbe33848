package za.co.rallator.smartrica;

import java.lang.reflect.Field;

import za.co.rallator.smartfica.db.DbHelper;
import za.co.rallator.smartrica.dao.DatabaseHelper;

/** Drops the process-wide database helpers, which would outlive the databases of one test. */
public final class Stores {
    public static void reset() throws Exception {
        clear(DatabaseHelper.class, "instance");
        clear(DbHelper.class, "helper");
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
