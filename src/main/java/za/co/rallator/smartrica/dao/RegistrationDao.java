/*
 * Keeps the device's registration record in the local registration table: createRegistration
 * inserts a row, markRegistrationSuccessful later updates it by id with the server token and
 * flags, and the getters read back the most recent row. Every read asks for the newest row by
 * passing "registered_date DESC LIMIT 1" as the order-by argument, so it sees at most one row. The
 * registered and verified flags are stored as text, and getRegistrationStatus turns registered
 * into a boolean with Boolean.parseBoolean. Most methods catch exceptions and return a fallback
 * value (false, null, "" or "unknown") instead of throwing.
 */
package za.co.rallator.smartrica.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.HashMap;

import za.co.rallator.smartrica.model.Merchant;
import za.co.rallator.smartrica.model.StatusMessage;

public class RegistrationDao implements Projections {

    /**
     * Shared helper whose database field backs every query in this class.
     */
    final DatabaseHelper dbHelper;
    private static final String logTag = RegistrationDao.class.getSimpleName();

    public RegistrationDao(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
        Log.i(logTag, "Initialized dbHelper");
    }

    /**
     * Inserts one registration row stamped with the current epoch milliseconds and returns the id
     * from insertRecord, which the caller passes later to markRegistrationSuccessful. The done
     * argument is stored in the verified column.
     */
    public long createRegistration(String msisdn, String pin, String password, String uuid, String name, String registered, String done ){
        Log.i(logTag, "Create registration request " + msisdn + " " + uuid);
        ContentValues values = new ContentValues();
        values.put("registered_date", System.currentTimeMillis());
        values.put("msisdn", msisdn );
        values.put("password", password);
        values.put("pin", pin);
        values.put("verified", done);
        values.put("registered", registered);
        values.put("uuid",uuid);
        values.put("name", name);
        long id = dbHelper.insertRecord(values, "registration");
        return id;
    }

    /**
     * Updates the row with this id to registered and verified "true", a fresh registered_date, the
     * token and the uuid. Returns false only when an exception escapes the update; an id that
     * matches no row still returns true.
     */
    public boolean markRegistrationSuccessful(long registrationId, String token, String uuid) {
        Log.i(logTag, "Updating successful registration request " + registrationId );
        try {
            ContentValues newValue = new ContentValues();
            newValue.put("registered", "true");
            newValue.put("registered_date", System.currentTimeMillis());
            newValue.put("token", token);
            newValue.put("verified", "true");
            newValue.put("uuid", uuid);

            String arguments = Long.toString(registrationId);
            dbHelper.database.update("registration",
                    newValue, "id=?", new String[] { arguments });
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * Reads registered and token from the newest row. registered becomes success only when it
     * holds "true" in any case, so the "true" written by markRegistrationSuccessful passes and any
     * other text fails. With no rows the result is success false and an empty token.
     */
    public StatusMessage getRegistrationStatus() {
        String[] columns = new String[]{"registered", "token"};

        StatusMessage status = new StatusMessage();
        Cursor cursor = null;
        String token = "";
        String mobileNoStr = "";
        try {
            cursor = dbHelper.database.query("registration", columns,  null, null, null, null, "registered_date DESC LIMIT 1");
            if(cursor == null) {
                status.setSuccess(false);
                return status;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                token = cursor.getString(cursor.getColumnIndex("token"));
                mobileNoStr = cursor.getString(cursor.getColumnIndex("registered"));

                cursor.move(1);
            }
        } catch (Exception ex) {
            // keep whatever was read before the failure
        }
        finally {
            try
            {
                cursor.close();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        boolean mobileNoBol = Boolean.parseBoolean(mobileNoStr);

        Log.i(logTag, "Checking if the application is registered for terminal " + mobileNoBol);
        status.setSuccess(mobileNoBol);
        status.setMessage(token);
        return status;
    }

    /**
     * Returns the newest row for the given msisdn as a map keyed by column name. With no match the
     * map is empty, and if the query fails the method returns null, so callers must handle both
     * cases.
     */
    public HashMap<String, String> getRegistrationDetails(String uniqueID) {
        HashMap<String, String> registrationDetails = new HashMap<String, String>();
        String[] columns = new String[]{"pin", "msisdn", "password", "uuid",
                                        "name", "token", "registered_date", "registered" };
        Cursor cursor = null;
        try {

            cursor = dbHelper.database.query("registration",
                    columns,
                    "msisdn=?",
                    new String[]{String.valueOf(uniqueID)},
                    null,
                    null,
                    "registered_date DESC LIMIT 1");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String pin = cursor.getString(cursor.getColumnIndex("pin"));
                String msisdn  = cursor.getString(cursor.getColumnIndex("msisdn"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String token = cursor.getString(cursor.getColumnIndex("token"));
                String registerDate = cursor.getString(cursor.getColumnIndex("registered_date"));
                String registeredStatus = cursor.getString(cursor.getColumnIndex("registered"));
                cursor.move(1);

                registrationDetails.put("pin", pin);
                registrationDetails.put("msisdn", msisdn);
                registrationDetails.put("password", password);
                registrationDetails.put("uuid", uuid);
                registrationDetails.put("name", name);
                registrationDetails.put("token", token);
                registrationDetails.put("registered_date", registerDate);
                registrationDetails.put("registered", registeredStatus);
            }
        } catch (Exception ex) {
            return null;
        } finally {
            try{ cursor.close(); } catch(Exception ex){ ex.printStackTrace(); }
        }

        return registrationDetails;
    }

    /**
     * Finds the newest registration row with this password and copies msisdn into address, name,
     * id into code and role into role. Returns null when no row matches or the lookup throws.
     */
    public Merchant getRegisteredUserByPassword(String password) {
        Merchant info = null;
        String[] columns = new String[]{"msisdn","name", "id", "role"};
        String whereClause = "password=?";
        Cursor cursor = null;
        try {
            cursor = dbHelper.database.query("registration", columns, whereClause, new String[]{String.valueOf(password)}, null, null, "registered_date DESC LIMIT 1");
            if (cursor == null) return null;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                info = new Merchant();
                info.setAddress(cursor.getString(cursor.getColumnIndex("msisdn")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setCode(cursor.getInt(cursor.getColumnIndex("id")));
                info.setRole(cursor.getString(cursor.getColumnIndex("role")));
                cursor.move(1);
            }
        } catch (Exception ex) {
            // a failed lookup yields no user
            info = null;
        }
        finally {
            try{ cursor.close(); } catch(Exception ex){ ex.printStackTrace(); }
        }
        if(info != null) {
            Log.i(logTag, "Checking if the password exists? " + info.getCode() + " " + info.getAddress());
        } else {
            Log.i(logTag, "Checking if the password doesnt exist");
        }
        return info;
    }

    /**
     * Returns the msisdn of the newest row, "" when the table is empty, or "unknown" when the
     * query throws, so callers can tell those two cases apart.
     */
    public String getRegisteredMsisdn() {
        String mobileNo = "";
        String[] columns = new String[]{"msisdn"};
        Cursor cursor = null;
        try {
            cursor = dbHelper.database.query("registration", columns, null, null, null, null, "registered_date DESC LIMIT 1");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                mobileNo = cursor.getString(cursor.getColumnIndex("msisdn"));
                cursor.move(1);
            }
        } catch (Exception ex) {
            return "unknown";
        }
        finally {
            try{ cursor.close(); } catch(Exception ex){ ex.printStackTrace(); }
        }
        return mobileNo;
    }

    /**
     * Returns the pin of the newest row; an empty table and a failed query both give "".
     */
    public String getRegisteredPin() {
        String pin = "";
        String[] columns = new String[]{"pin"};
        Cursor cursor = null;
        try {
            cursor = dbHelper.database.query("registration", columns, null, null, null, null, "registered_date DESC LIMIT 1");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                pin = cursor.getString(cursor.getColumnIndex("pin"));
                cursor.move(1);
            }
        } catch (Exception ex) {
            return "";
        }
        finally {
            try{ cursor.close(); } catch(Exception ex){ ex.printStackTrace(); }
        }
        return pin;
    }
}
