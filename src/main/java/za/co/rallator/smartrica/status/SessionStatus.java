/*
 * Session states with a label and a numeric code. Class loading builds a map from constant name to
 * code.
 */
package za.co.rallator.smartrica.status;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SessionStatus {
    LOGGEDOFF("Logged Off", 1),
    UNREGISTERED("Not Registered", 3),
    LOGGEDIN("Logged In", 2);

    private static final Map<String, Integer> codesByName;

    static {
        codesByName = new HashMap<String, Integer>();
        for( SessionStatus s : EnumSet.allOf(SessionStatus.class)){
            codesByName.put(s.name(), s.code);
        }
    }

    private int code;
    private String label;
    SessionStatus(String prettyLabel, int value){
        code = value;
        label = prettyLabel;
    }

    /**
     * Keys are constant names, so codeOf("LOGGEDIN") gives 2 but "Logged In" is not found. A key
     * that isn't found throws NullPointerException when unboxed.
     */
    public static int codeOf(String label){
        return codesByName.get(label);
    }
}
