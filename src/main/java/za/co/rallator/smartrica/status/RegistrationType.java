/*
 * Registration request types, each with a numeric code from 1 to 6 and a display label. Class
 * loading builds four lookups: code to constant name, code to label, label to code, and labels in
 * declaration order. The static methods read these so a chosen label can be turned back into its
 * code and codes can be shown as labels.
 */
package za.co.rallator.smartrica.status;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  enum RegistrationType {
    Register(1, "New Registration"),	ChangeOwnership(2, "Change of Ownership"),	Deregister(3, "Deregistration"),
    CreateAgent(4, "Create Agent"),		UpdateAgent(5, "Update Agent"),	BulkRegister(6, "New Bulk Registration");

    private int code;
    private String label;

    private static final Map<Integer, String> nameByCode = new HashMap<Integer, String>();
    static { for(RegistrationType t : EnumSet.allOf(RegistrationType.class)){ nameByCode.put(t.code, t.name());}}

    private static final Map<Integer, String> labelByCode = new HashMap<Integer, String>();
    static { for(RegistrationType t : EnumSet.allOf(RegistrationType.class)){ labelByCode.put(t.code, t.label);}}

    private static final Map<String, Integer> codeByLabel = new HashMap<String, Integer>();
    static { for(RegistrationType t : EnumSet.allOf(RegistrationType.class)){ codeByLabel.put(t.label, t.code);}}

    private static final List<String> labels = new ArrayList<String>();
    static { for(RegistrationType t : EnumSet.allOf(RegistrationType.class)){ labels.add(t.label);}}


    private RegistrationType(int code, String label){
        this.code = code;
        this.label = label;
    }

    public final int getCode(){ return code;	}
    public final String getLabel(){ return label;	}
    /**
     * The first get's result is discarded; only the second is returned. Example:
     * codeOf("Deregistration") gives 3. An unknown label yields null, which throws
     * NullPointerException when unboxed to int.
     */
    public static int codeOf(String label){codeByLabel.get(label);	return codeByLabel.get(label);}
    /**
     * Example: nameOf(6) gives "BulkRegister"; codes outside 1 to 6 give null.
     */
    public static String nameOf(int code){ return nameByCode.get(code);}
    public static String labelOf(int code){return labelByCode.get(code);}
    /**
     * toArray builds a new array on each call in declaration order, so changes to the returned
     * array don't reach the list.
     */
    public static String[] allLabels(){
        String[] blank = new String[0];
        return labels.toArray(blank); 	}
}
