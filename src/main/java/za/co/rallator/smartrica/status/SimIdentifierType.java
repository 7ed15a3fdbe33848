/*
 * Kinds of SIM identifier, each with a label and a numeric code. Static blocks fill name-to-label,
 * name-to-code and code-to-label maps and a list of constant names in declaration order. namesFor
 * chooses which identifier names to offer for a distributor string. It can emit "Kit number" in
 * place of SimRef, and codeForName accepts that name.
 */
package za.co.rallator.smartrica.status;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  enum SimIdentifierType {
    Cellphone("MSISDN", 2),	ICCID("ICCID", 1),	SimRef("SPACK", 3);

    private String label;
    private static final List<String> names = new ArrayList<String>();
    private static final Map<String, String> labelByName = new HashMap<String, String>();
    private static final Map<String, Integer> codeByName = new HashMap<String, Integer>();
    private static final Map<Integer, String> labelByCode = new HashMap<Integer, String>();

    private int code = 0;

    static{
        for(SimIdentifierType t : EnumSet.allOf(SimIdentifierType.class)){
            labelByName.put(t.name(), t.label);
        }
    }
    static{
        for(SimIdentifierType t : SimIdentifierType.values()){
            names.add(t.name().toString());
        }
    }
    static{
        for(SimIdentifierType t : EnumSet.allOf(SimIdentifierType.class)){
            codeByName.put(t.name(), t.code);
        }
    }

    static{
        for(SimIdentifierType t : EnumSet.allOf(SimIdentifierType.class)){
            labelByCode.put(t.code, t.label);
        }
    }

    SimIdentifierType(String label, int code){
        this.label = label;
        this.code = code;
    }

    public static String labelForCode(int code){return labelByCode.get(code);}
    /**
     * The first get's result is discarded; the second lookup is returned, null for an unknown
     * name.
     */
    public static String labelForName(String name){labelByName.get(name);	return labelByName.get(name);}
    /**
     * "Kit number" is rewritten to "SimRef" so the name emitted by namesFor resolves, giving 3.
     * Other names must match a constant name exactly. An unknown name throws NullPointerException
     * on unboxing, and a null name throws at equals.
     */
    public static int codeForName(String name){
        String tname = name;
        if(name.equals("Kit number")){	tname = "SimRef";	}
        return codeByName.get(tname);
    }
    /**
     * Checks are ordered substring matches, so the first matching branch wins. The first and third
     * branches give {"ICCID"}, and the second gives {"Cellphone","ICCID","Kit number"}. Any other
     * distributor gets all names in declaration order: {"Cellphone","ICCID","SimRef"}. A null
     * distributor throws at contains.
     */
    public static String[] namesFor(String distributor){
        List<String> names = new ArrayList<String>();
        String[] blank = new String[0];
        if(distributor.contains("Lyca") || distributor.contains("Telkom Mobile") || distributor.contains("Virgin")){
            names.add(ICCID.name().toString());
        }else if(distributor.contains("MTN")){
            names.add(SimIdentifierType.Cellphone.name().toString());
            names.add(SimIdentifierType.ICCID.name().toString());
            names.add("Kit number");
        }else if(distributor.contains("Trace")){
            names.add(ICCID.name().toString());
        }else{
            names.addAll(SimIdentifierType.names);
        }
        return names.toArray(blank);
    }
}
