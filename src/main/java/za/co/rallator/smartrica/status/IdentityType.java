/*
 * Lists identity document types, each with a display label, a numeric code and a one-letter
 * prefix. Static blocks fill a label-to-name map, a label-to-code map and a label list at class
 * load. nameForLabel turns a label back into its constant name. supportedLabels builds its own
 * array from only two of the three types.
 */
package za.co.rallator.smartrica.status;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  enum IdentityType  {
    ID("SA ID", 1, "N"),PASSPORT("Passport", 2, "P"),BUSINESS("Business Reg No", 3, "B");

    private String prefix;
    private String label;
    private static final List<String> labels = new ArrayList<String>();
    private static final Map<String, String> nameByLabel = new HashMap<String, String>();
    private static final Map<String, Integer> codeByLabel = new HashMap<String, Integer>();
    private int code = 0;

    static{
        for(IdentityType t : EnumSet.allOf(IdentityType.class)){
            nameByLabel.put(t.label, t.name());
        }
    }
    static{
        for(IdentityType t : IdentityType.values()){
            labels.add(t.label.toString());
        }
    }

    static{
        for(IdentityType t : EnumSet.allOf(IdentityType.class)){
            codeByLabel.put(t.label, t.code);
        }
    }

    IdentityType(String label, int code, String prefix){
        this.label = label;
        this.code = code;
        this.prefix = prefix;
    }

    /**
     * Example: nameForLabel("Passport") returns "PASSPORT"; a label not declared here returns
     * null.
     */
    public static String nameForLabel(String label){return nameByLabel.get(label);}

    /**
     * Returns {"SA ID","Passport"} in that order; BUSINESS is left out. The local list hides the
     * static labels field, so that field is not used here.
     */
    public static String[] supportedLabels(){
        List<String> labels = new ArrayList<String>();
        String[] blank = new String[0];
        labels.add(IdentityType.ID.label.toString());
        labels.add(IdentityType.PASSPORT.label.toString());
        return  labels.toArray(blank);
    }
}
