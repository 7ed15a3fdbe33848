/*
 * Two pause states, each with a display label read through getLabel. byLabel maps labels to
 * constants, but nothing in this enum reads it.
 */
package za.co.rallator.smartrica.status;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum PauseState {
    ACTIVE("Active"),	PAUSED("Paused");
    private String label;

    private PauseState(String label){ this.label = label;}
    public final String getLabel(){return this.label;}
    private static final Map<String, PauseState> byLabel = new HashMap<String, PauseState>();
    static { for(PauseState s : EnumSet.allOf(PauseState.class)){byLabel.put(s.label, s);}}
}
