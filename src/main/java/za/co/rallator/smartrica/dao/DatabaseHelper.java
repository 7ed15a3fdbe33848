/*
 * Keeps one shared SQLite connection to the smartload.db file and defines its schema at version
 * 20. getInstance builds the single helper on its first call, and the constructor opens the
 * writable database at once, so onCreate or onUpgrade runs inside that first call. onCreate builds
 * every table in its version 20 form and seeds the graph date and app version rows. onUpgrade
 * brings an older file forward through steps chosen only by the old version number. clearTable and
 * insertRecord then work on the connection the constructor opened.
 */
package za.co.rallator.smartrica.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import za.co.rallator.smartrica.SmartRicaApplication;

public class DatabaseHelper extends SQLiteOpenHelper implements Projections {
    private static final String TAG = "b";
    /**
     * The one helper handed out by getInstance; it is set on the first call and kept after that.
     */
    private static DatabaseHelper instance;
    /**
     * Opened in the constructor and used by clearTable and insertRecord. The create and upgrade
     * callbacks use the database they are handed instead, because this field is not yet assigned
     * while they run.
     */
    protected SQLiteDatabase database;

    private DatabaseHelper(Context context) {
        // Version 20 is the second argument onUpgrade receives and the schema onCreate builds.
        // Raising it means adding an upgrade step and changing onCreate to match.
        super(context, "smartload.db", null, 20);
        if (database == null) {
            // Opening here runs onCreate for a new file, or onUpgrade for an older one, before the
            // constructor returns. If those steps throw, the helper is never built.
            database = this.getWritableDatabase();
        }
    }

    /**
     * Synchronized so two threads can't both see a null instance and build two helpers. Only the
     * first call's context is used; later calls return the same helper whatever context they pass.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    public final void clearTable(String table) {
        // A null where clause removes every row but keeps the table. The name goes straight into
        // the statement, so it must be one of the tables made below.
        database.delete(table, null, null);
        return;
    }


    public final long insertRecord(ContentValues values, String table) {
        long l;
        try {
            // Returns the new row id. The library also returns -1 when no row is added. A thrown
            // exception is caught, logged and turned into 0, so 0 marks a failure that threw.
            l = database.insertWithOnConflict(table, null, values, 4);
        } catch (Exception ex) {
            l = 0;
            String s = ex.getMessage();
            Log.d(TAG, s);
        }
        return l;
    }


    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        // Already holds the electricity_pin, electricity_receipt and balance_after_purchase
        // columns that onUpgrade adds to older files, so a new file never needs those steps.
        String sql1 = "create table transactions (_id integer primary key AUTOINCREMENT, transaction_at int, description text, recipient text, amount text, discount text,schedule int, offering int, offering_text text, status text, network int, network_text text, ref text, product int, previous_id int, product_text text, is_pinned text, error_mess text, sms_msisdn text, is_bulk_voucher text, cost float, sendsms text, electricity_pin text, is_transfer_request text, pending_check int, user int, electricity_receipt text, balance_after_purchase text, is_print_receipt text)";
        Log.i(TAG, "Creating table: " + sql1);
        sqliteDatabase.execSQL(sql1);

        // No primary key is declared, so the schema allows repeated _id values. barcode is the
        // column the below-version-3 upgrade step adds.
        String sql10 = "create table offerings (_id int, transaction_at int, description text, type int, network int, product int, version int, retail float, name text," +
                "min float, max float, discount float, network_name text, smsed text, barcode text, pinless text )";
        Log.i(TAG, "Creating table: " + sql10);
        sqliteDatabase.execSQL(sql10);

        String sql2 = "create table networks (id int primary key, updated int, version int, description text, description_s text)";
        Log.i(TAG, "Creating table: " + sql2);
        sqliteDatabase.execSQL(sql2);
        Log.i(TAG, "Created table: networks");

        String sql3 = "create table schedules (_id integer primary key AUTOINCREMENT, created_at int, offering int, product int, recipient text,amount text,network int,lastrun text,status text,period int,hour int,interval int,user int,total text)";
        Log.i(TAG, "Creating table: " + sql3);
        sqliteDatabase.execSQL(sql3);
        Log.i(TAG, "Created table: schedules");

        String sql4 = "create table rechargetypes (id int, updated int, network int, version int, name text, description text, variable int)";
        Log.i(TAG, "Creating table: " + sql4);
        sqliteDatabase.execSQL(sql4);
        Log.i(TAG, "Created table: rechargetypes");

        // Has no key or constraint, so nothing in the schema limits it to a single row.
        String sql5 = "create table balance (amount real, lastset int)";
        Log.i(TAG, "Creating table: " + sql5);
        sqliteDatabase.execSQL(sql5);
        Log.i(TAG, "Created table: balance");

        String sql6 = "create table vouchers (_id integer primary key AUTOINCREMENT, bought_at int, direct_topup_order_item_id int, request_id int, voucher_network text, voucher_type text, is_printed text, receipt_text text, sold_date int, reprint_retries int, voucher_serial text, voucher_pin text)";
        Log.i(TAG, "Creating table: " + sql6);
        sqliteDatabase.execSQL(sql6);
        Log.i(TAG, "Created table: vouchers");

        String sql7 = "create table offering_versions (id integer primary key AUTOINCREMENT, uploaded_date int, version text)";
        Log.i(TAG, "Creating table: " + sql7);
        sqliteDatabase.execSQL(sql7);
        Log.i(TAG, "Created table: offering_versions");

        String sql8 = "create table registration (id integer primary key, registered_date int, msisdn text, password text, role text, pin text, uuid text, verified text, token text, name text, registered text)";
        Log.i(TAG, "Creating table: " + sql8);
        sqliteDatabase.execSQL(sql8);
        Log.i(TAG, "Created table: registration");

        String sql9 = "create table field_marketer (msisdn text primary key, version text, date_created int )";
        Log.i(TAG, "Creating table: " + sql9);
        sqliteDatabase.execSQL(sql9);
        Log.i(TAG, "Created table: field_marketer");

        String sql11 = "create table HOTKEY (id integer primary key, description text, offeringid int)";
        Log.i(TAG, "Creating table: " + sql11);
        sqliteDatabase.execSQL(sql11);
        Log.i(TAG, "Created table: HOTKEY");

        // These helpers are shared with onUpgrade, so a new file and an upgraded one get the same
        // definitions of these tables.
        createLastGraphDateTable(sqliteDatabase);

        //RICA
        createRicaTables(sqliteDatabase);

        //Default App Version
        createLatestAppVersionTable(sqliteDatabase);

        //FICA
        createFicaTransactionsTable(sqliteDatabase);

    }

    /**
     * Also reached from onUpgrade for files at version 4 or below. The seed row holds the running
     * app's versionName, so the table is never empty after it is made.
     */
    private static void createLatestAppVersionTable(SQLiteDatabase sqliteDatabase) {
        String sql = "create table latestappversion (id text )";
        sqliteDatabase.execSQL(sql);
        Log.i(TAG, "Created table: " + sql);

        //Put the current app version by default
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", SmartRicaApplication.versionName);
        String tableName = "latestappversion";
        sqliteDatabase.insertWithOnConflict(tableName, null, contentValues,  SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Called from onCreate and from onUpgrade for files below version 13. It already has
     * transactionStatus, which onUpgrade adds only to files at exactly 13.
     */
    private static void createFicaTransactionsTable(SQLiteDatabase sqliteDatabase) {
        String sql = "create table fica_transactions (transactionId integer primary key AUTOINCREMENT, transactionType text, customerName text, customerMiddlename text, customerSurname text, customerMsisdn text," +
                "customerIdNumber text, customerIdDocument text,isDocumentSighted int, accountTier text, accountType text, transactionStatus text, ficatransactioncreated int, ficatransactionresponsedate int, responseCode text, responseDescription text)";
        Log.i(TAG, "Creating table: " + sql);
        sqliteDatabase.execSQL(sql);
    }

    /**
     * Called from onCreate and from onUpgrade for files at version 7 or below. It seeds one row
     * with the current time in milliseconds, so the table starts with a date rather than empty.
     */
    private static void createLastGraphDateTable(SQLiteDatabase sqliteDatabase) {
        String sql = "create table lastgraphdate (date int)";
        Log.i(TAG, "Creating table: " + sql);
        sqliteDatabase.execSQL(sql);
        Log.i(TAG, "Created table: lastgraphdate");

        //Put the current date as the first date
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", System.currentTimeMillis());
        String tableName = "lastgraphdate";
        sqliteDatabase.insertWithOnConflict(tableName, null, contentValues,  SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Reached from onCreate and from onUpgrade when the old version is 3 or below. It makes the
     * tables as version 20 has them.
     */
    private static void createRicaTables(SQLiteDatabase sqliteDatabase) {

        String sql = "create table countries (id integer primary key, country_code text, country_name text, date_inserted int, is_shortlist int)";
        sqliteDatabase.execSQL(sql);
        Log.i(TAG, "Created table: " + sql);

        String sql3 = "create table starterDeals (id integer primary key, date_inserted int, deal_description text)";
        sqliteDatabase.execSQL(sql3);
        Log.i(TAG, "Created table: " + sql3);

        // Already has every column that the version 4 to 19 steps in onUpgrade add, from address4
        // to alternatecontactno. That is why those steps are guarded by version > 3.
        String sql4 = "create table rica_transactions (ricatransactionid integer primary key AUTOINCREMENT, ricatransactioncreated int, ricatransactiontype int, ricareference int, subscriberidtype text, subscriberid text, iccidlastfourdigits text," +
                " firstname text,surname text, storeName text,idnumber text, idtype text, businessregno text, idcountrycode text, idcountryname text, address1 text, address2 text, address3 text, address4 text, postalcode text, addresscountrycode text, addresscountryname text," +
                " gpslatitude text, gpslongitude text, sysprocustomercode text, starterdeal text, previousidnumber text, previousidtype text, providerid text, criminalrecord int, agentmsisdn text, ricatransactionstatus text, agentId int, ricatransactionpreviousid int," +
                " ricatransactionquerydate int, ricatransactionpendingcheck int, ricabulktransactionid int, idReceived text, idFaceReceived text, poaReceived text, passportexpirydate text, alternatecontactno text, ricatransactionerrormessage text)";

        Log.i(TAG, "Creating table: " + sql4);
        sqliteDatabase.execSQL(sql4);


        // Both columns default to 0, so a row inserted without them reads 0 in each.
        String sql5 = "create table rica_message (displayed int default 0, date_displayed int default 0 )";

        Log.i(TAG, "Creating table: " + sql5);
        sqliteDatabase.execSQL(sql5);
        Log.i(TAG, "Created table: " + "rica_message");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int version, int version1) {
        // SQLiteOpenHelper runs this callback in one transaction and stores the new version only
        // if it returns. A failing statement rolls every step back, and the same upgrade is tried
        // on the next open.
        if (version == 1) {
            // Only files at version 1 have the errors table dropped.
            sqliteDatabase.execSQL("drop table errors");
        }

        // Every file below version 3 gets the column, whatever version it is upgraded to.
        if (version < 3) {
            sqliteDatabase.execSQL("ALTER TABLE offerings ADD COLUMN barcode TEXT");
        }

        // These are today's RICA tables, with every column and table that the RICA steps below
        // add, so those steps run only for files that already had RICA tables (above version 3).
        if (version <= 3) {
            createRicaTables(sqliteDatabase);
        }

        if (version <= 4) {
            // Files at 4 or below lack latestappversion. It is made here with its seed row holding
            // the current versionName.
            createLatestAppVersionTable(sqliteDatabase);
        }

        if (version <= 7) {
            // These ranges differ: a file at exactly 7 gets electricity_receipt but not
            // electricity_pin or voucher_serial. SQLite rejects ADD COLUMN for a column that
            // already exists, so each range must cover only the versions whose files lacked that
            // column.
            sqliteDatabase.execSQL("ALTER TABLE transactions ADD COLUMN electricity_receipt TEXT");
        }
        if (version <= 6) {
            sqliteDatabase.execSQL("ALTER TABLE transactions ADD COLUMN electricity_pin TEXT");

        }
        if (version < 7) {
            sqliteDatabase.execSQL("ALTER TABLE vouchers ADD COLUMN voucher_serial TEXT");
        }
        if (version <= 7) {
            // Files at 7 or below get lastgraphdate, seeded with the time of the upgrade.
            createLastGraphDateTable(sqliteDatabase);
        }

        if (version < 9) {
            sqliteDatabase.execSQL("ALTER TABLE transactions ADD COLUMN balance_after_purchase TEXT");
        }

        // For files at 4 to 9, whose rica_transactions lacks these columns. Each ALTER is its own
        // execSQL call, because execSQL runs a single statement.
        if (version > 3 && version < 10) {

            sqliteDatabase.execSQL("ALTER TABLE rica_transactions ADD COLUMN address4 TEXT");
            sqliteDatabase.execSQL("ALTER TABLE rica_transactions ADD COLUMN sysprocustomercode TEXT");
            sqliteDatabase.execSQL("ALTER TABLE rica_transactions ADD COLUMN starterdeal TEXT");

            String alterQueryRica1 = "ALTER TABLE rica_transactions ADD COLUMN address4 TEXT"
                    + " " + "ALTER TABLE rica_transactions ADD COLUMN sysprocustomercode TEXT"
                    + " " + "ALTER TABLE rica_transactions ADD COLUMN starterdeal TEXT";

            // starterDeals is made here only for files above 3, because createRicaTables already
            // made it for files at 3 or below.
            String sql1 = "create table starterDeals (id integer primary key, date_inserted int, deal_description text)";
            Log.d(TAG, "Alter Rica Table String:" + alterQueryRica1);
            sqliteDatabase.execSQL(sql1);
            Log.i(TAG, "Created table: " + sql1);

            sqliteDatabase.execSQL("ALTER TABLE rica_transactions ADD COLUMN agentId int");

            String alterQueryRicaAgentId = "ALTER TABLE rica_transactions ADD COLUMN agentId int";
            Log.d(TAG, "Alter Rica Table String:" + alterQueryRicaAgentId);
        }

        if (version < 11) {
            // field_marketer is created for every file below 11.
            String sql = "create table field_marketer (msisdn text primary key, version text, date_created int )";
            Log.i(TAG, "Creating table: " + sql);
            sqliteDatabase.execSQL(sql);
            Log.i(TAG, "Created table: " + "field_marketer");

            if (version > 3) {
                // storeName is added only above 3. A file at 3 or below got rica_transactions from
                // createRicaTables earlier in this same pass, and that table already has it.
                sqliteDatabase.execSQL("ALTER TABLE rica_transactions ADD COLUMN storeName TEXT");
            }
        }
        if (version > 3 && version < 12) {
            // rica_message is made for files at 4 to 11. Files at 3 or below got it from
            // createRicaTables above.
            Log.i(TAG, "Creating table: " + "create table rica_message (displayed int default 0, date_displayed int default 0 )");
            sqliteDatabase.execSQL("create table rica_message (displayed int default 0, date_displayed int default 0 )");
            Log.i(TAG, "Created table: " + "rica_message");
        }
        if (version < 13) {
            createFicaTransactionsTable(sqliteDatabase);
        }
        if (version == 13) {
            // Only files at exactly 13 are altered. Files below 13 got the full fica table a step
            // earlier, and files above 13 are left alone.
            sqliteDatabase.execSQL("ALTER TABLE fica_transactions ADD COLUMN transactionStatus text");
            String alterQueryFica1 = "ALTER TABLE fica_transactions ADD COLUMN transactionStatus text";
            Log.d(TAG, "Alter Fica Table String:" + alterQueryFica1);
        }

        if (version > 3 && version <= 16) {
            // Files at 4 to 16 get ricatransactionquerydate; those at 3 or below have it from
            // createRicaTables.
            sqliteDatabase.execSQL("ALTER TABLE rica_transactions ADD COLUMN ricatransactionquerydate int");

            String alterQuery = "ALTER TABLE rica_transactions ADD COLUMN ricatransactionquerydate int";
            Log.d(TAG, "Alter Rica Table String:" + alterQuery);
        }
        if(version > 3 && version <= 17) {
            // Files at 4 to 17 get ricabulktransactionid, one version further than the step above.
            sqliteDatabase.execSQL("ALTER TABLE rica_transactions ADD COLUMN ricabulktransactionid int");

            String alterQuery = "ALTER TABLE rica_transactions ADD COLUMN ricabulktransactionid int";
            Log.d(TAG, "Alter Rica Table String:" + alterQuery);
        }

        if(version > 3 && version < 19) {
            // Files at 4 to 18 get the three received columns, each in its own statement.
            sqliteDatabase.execSQL("ALTER TABLE rica_transactions ADD COLUMN idReceived text");
            sqliteDatabase.execSQL("ALTER TABLE rica_transactions ADD COLUMN idFaceReceived text");
            sqliteDatabase.execSQL("ALTER TABLE rica_transactions ADD COLUMN poaReceived text");

            String alterQuery = "ALTER TABLE rica_transactions ADD COLUMN idReceived text";
            Log.d(TAG, "Alter Rica Table String:" + alterQuery);
            alterQuery = "ALTER TABLE rica_transactions ADD COLUMN idFaceReceived text";
            Log.d(TAG, "Alter Rica Table String:" + alterQuery);
            alterQuery = "ALTER TABLE rica_transactions ADD COLUMN poaReceived text";
            Log.d(TAG, "Alter Rica Table String:" + alterQuery);
        }

        if (version > 3 && version < 20) {
            // This last step is for files at 4 to 19. A new rica_transactions column must go both
            // into createRicaTables and into a step here guarded by version > 3 and the version
            // before it appears.
            sqliteDatabase.execSQL("ALTER TABLE rica_transactions ADD COLUMN  passportexpirydate text");
            sqliteDatabase.execSQL("ALTER TABLE rica_transactions ADD COLUMN alternatecontactno text");
            String alterQuery = "ALTER TABLE rica_transactions ADD COLUMN  passportexpirydate text";
            Log.d(TAG, "Alter Rica Table String:" + alterQuery);

            alterQuery = "ALTER TABLE rica_transactions ADD COLUMN alternatecontactno text";
            Log.d(TAG, "Alter Rica Table String:" + alterQuery);
        }
    }
}
