/*
 * Constants naming the SQLite database file, its schema version and the document table with its
 * columns. DbHelper and GeneralData implement this interface so that they can use these names
 * unqualified in their SQL.
 */
package za.co.rallator.smartfica.db;

public interface DataInterface {
	
	/**
	 * Passed to SQLiteOpenHelper as the schema version, and compared in DbHelper.onUpgrade against
	 * 2.
	 */
	public static final int VERSION = 1;
	public static final String DATABASE = "smartfica.db";
	public static final String DOCUMENT_TABLE = "document";
	public static final String DOCUMENT = "document_image";
	public static final String DOCUMENT_ID = "doc_id";
	public static final String DOCUMENT_CAPTURED = "is_captured";
	public static final String DOCUMENT_UPLOADED = "is_uploaded";
	public static final String DOCUMENT_CREATING_MSISDN = "agent_msisdn";
	public static final String DOCUMENT_ID_NUMBER = "agent_id_number";
	public static final String DOCUMENT_AGENT_ID = "agent_id";
	public static final String DOCUMENT_TYPE_ID = "doc_type_id";
}
