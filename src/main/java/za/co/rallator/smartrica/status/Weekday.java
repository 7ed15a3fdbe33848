/*
 * Days of the week numbered 1 (Monday) to 7 (Sunday). Static blocks fill a label-to-day map, a
 * number-to-day map and an ordered label list. Only the label map is read, through fromName;
 * byNumber and names have no reader inside this enum.
 */
package za.co.rallator.smartrica.status;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum Weekday {
    Monday(1, "Monday"),Tuesday(2, "Tuesday"),Wednesday(3, "Wednesday"),Thursday(4, "Thursday"),
    Friday(5, "Friday"),Saturday(6, "Saturday"),Sunday(7, "Sunday");

    private String label;
    private int number;

    private static final List<String> names = new ArrayList<String>();

    private static final Map<String, Weekday> byName = new HashMap<String, Weekday>();
    static{
        for(Weekday d : EnumSet.allOf(Weekday.class)){
            byName.put(d.label, d);
        }
    }
    private static final Map<Integer, Weekday> byNumber = new HashMap<Integer, Weekday>();
    static{
        for(Weekday d : EnumSet.allOf(Weekday.class)){
            byNumber.put(d.number, d);
        }
    }
    static{
        for(Weekday d : EnumSet.allOf(Weekday.class)){
            names.add(d.label);
        }
    }
    private Weekday(int num, String name){
        label = name;
        number = num;
    }

    /**
     * Matches the exact, case-sensitive label: fromName("Friday") returns Friday, while "friday"
     * or null returns null.
     */
    public static Weekday fromName(String dayName){ return byName.get(dayName);}
    /**
     * Example: Monday gives 1 and Sunday gives 7.
     */
    public final int getNumber() {return number;}
}
