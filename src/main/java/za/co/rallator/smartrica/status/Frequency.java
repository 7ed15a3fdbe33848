/*
 * Maps schedule frequencies to codes 0 to 2, kept as strings and parsed to int on read. byName is
 * filled at class load but nothing in this enum reads it.
 */
package za.co.rallator.smartrica.status;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum Frequency {
    Daily("0"),Weekly("1"),Monthly("2");
    private String value;

    private static final Map<String, Frequency> byName = new HashMap<String, Frequency>();
    static { for(Frequency f : EnumSet.allOf(Frequency.class)) {byName.put(f.name(), f);}}

    private static final Map<String, Frequency> byValue = new HashMap<String, Frequency>();
    static { for(Frequency f : EnumSet.allOf(Frequency.class)) {byValue.put(f.value, f);}}
    private Frequency(String label){ this.value = label;}

    /**
     * Converts the int to its string form to search byValue. Example: fromCode(1) finds "1",
     * giving Weekly; fromCode(5) gives null.
     */
    public static Frequency fromCode(int code){ return byValue.get(Integer.toString(code));}
    public final int getCode(){ return Integer.parseInt(value);}
}
