/*
 * Lists the states of a RICA transaction, each with a display label, a hex colour string and a
 * drawable id, and maps labels back to states. Several states share a colour, and SUBMITTED_ERROR
 * and PERFORM_FAILURE share one icon.
 */
package za.co.rallator.smartrica.status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.rallator.smartrica.R;

public enum RicaTransactionStatus {
    CAPTURED("Captured","#2E64FE", R.drawable.status_captured),
    SUBMITTED("Submitting", "#0040FF", R.drawable.status_submitted),
    RESUBMITTED("Resubmitted", "#00BFFF", R.drawable.status_resubmitted),
    SUBMITTED_SUCCESSFUL("Successfully submitted", "#0B0B61", R.drawable.status_successful),
    SUBMITTED_ERROR("Submission error", "#0101DF", R.drawable.status_error),
    SUBMITTED_PENDING("Submitted pending", "#0101DF", R.drawable.status_pending),
    PERFORM_FAILURE("Perform failure", "#045FB4", R.drawable.status_error),
    PERFORM_SUCCESS("Perform success", "#5882FA", R.drawable.status_performsuccess),
    EXPIRE("Expired", "#0B2161", R.drawable.status_expire),
    UNKNOWN("Unknown", "#0B2161", R.drawable.status_unknown),
    CANCELLED("Cancelled", "#0B2161", R.drawable.status_cancel),
    TECHNICAL_SUBMISSION_ERROR("Technical submission error", "#0B2161", R.drawable.technical_error),
    REPLACED("Replaced", "#0B2161", R.drawable.status_replaced);

    private String label;
    private String color;
    private int iconRes;

    private RicaTransactionStatus(String label, String color, int iconRes){
        this.label = label;
        this.color = color;
        this.iconRes = iconRes;
    }

    /**
     * Built once when the class loads. The thirteen labels are all distinct, so every state has
     * its own entry.
     */
    private static final Map<String, RicaTransactionStatus> byLabel = new HashMap<String, RicaTransactionStatus>();
    static { for(RicaTransactionStatus s : EnumSet.allOf(RicaTransactionStatus.class)) {byLabel.put(s.label, s);} }

    public static RicaTransactionStatus fromLabel(String label){
        // Matching is exact and case-sensitive. A label not in the map, or null, gives null.
        return byLabel.get(label);
    }

    public static String[] allLabels(){
        List<String> labels = new ArrayList<String>();
        RicaTransactionStatus[] statii = RicaTransactionStatus.values();
        for(RicaTransactionStatus s : statii){
            labels.add(s.label);
        }
        // Sorted by String order, not declaration order, so "Cancelled" comes before "Captured"
        // and "Unknown" is last.
        Collections.sort(labels);
        String[] output = new String[labels.size()];
        labels.toArray(output);
        return output;
    }

    public final String getLabel(){ return label; }
    public final String getColor(){ return color;}
    public final int getIconRes(){ return iconRes; }
}
