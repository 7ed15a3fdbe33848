/*
 * Maps each reference status label to its numeric status code so label text can be turned back
 * into a code. The lookup map is built once when the class loads.
 */
package za.co.rallator.smartrica.status;

import android.util.Log;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

// ReferenceStatus:	1-pending       3-successful     4-failed         5-queueRemoval
//					6-incorrectSubmission	7-notFound		8-created
public enum ReferenceStatus {
    Pending("Pending-await network response", 1),
    Created("Created", 8),
    Successful("Successful", 3),
    Failed("Failed", 4),
    QueueRemoval("Temporary Removal from Queue",5),
    NotFound("Status not found for reference number",7),
    IncorrectSubmission("Incorrectly submitted",6);

    private static final Map<String, Integer> codeByLabel = new HashMap<String, Integer>();
    static { for(ReferenceStatus s : EnumSet.allOf(ReferenceStatus.class)) {codeByLabel.put(s.label, s.code);} }

    private String label;
    private int code;

    private ReferenceStatus(String value, int code){
        this.code = code;
        this.label = value;
    }

    /**
     * The argument is looked up as a status label. An unknown or null label makes get return null,
     * and unboxing that throws NullPointerException. The catch handles this by logging and using
     * 1, Pending's code. Example: codeForLabel("Failed") gives 4, while codeForLabel("Done") gives
     * 1.
     */
    public static int codeForLabel(String sim_ref_number){
        int resultCode;
        try{
            resultCode = codeByLabel.get(sim_ref_number);
        }catch(Exception ex){
            Log.d("lookup",ex.getMessage());
            resultCode = 1;
        }
        return resultCode;
    }
}
