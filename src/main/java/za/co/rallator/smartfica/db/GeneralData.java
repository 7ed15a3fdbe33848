/*
 * Stores and reads document rows through the connection of the shared DbHelper.
 * createDocumentRecord inserts the metadata without an image and returns the row id.
 * storeDocumentCaptured then writes the image into that row, and updateDocUploadResponse saves the
 * upload status, clearing the image when the status parses as true. The lookup methods read the
 * image, the bitmap or the flags by row id. getDocumentId finds the newest row for an ID number
 * and document type.
 */
package za.co.rallator.smartfica.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import za.co.rallator.smartfica.dto.DocumentDetail;

public class GeneralData implements DataInterface{

	private static final String TAG = "GeneralData";
	/**
	 * Shared helper. Every query here uses its db field, so cleanup must not have been called on
	 * it.
	 */
	final DbHelper dbHelper;

	public GeneralData(Context context) {
		// get the database helper for this context
		dbHelper = DbHelper.getDbHelper(context);
		Log.i(TAG, "Initialized data");
	}

	/**
	 * Insert the document record
	 * 
	 * @return the row id of the inserted record
	 */
	public long createDocumentRecord(DocumentDetail documentDetail) {
	
		Log.i(TAG, "Insert document captured ");
		ContentValues values = new ContentValues();
		values.put(DOCUMENT_ID_NUMBER,documentDetail.getAgentIdNumber().toString());
		values.put(DOCUMENT_AGENT_ID,documentDetail.getAgentId().toString());
		values.put(DOCUMENT_CREATING_MSISDN,documentDetail.getCreatingMsisdn().toString());
		// The type is stored as decimal text, for example 3 becomes "3", and the upload flag as
		// "true" or "false". No image is written at this step.
		values.put(DOCUMENT_TYPE_ID,Integer.valueOf(documentDetail.getDocumentType()).toString());
		values.put(DOCUMENT_UPLOADED,Boolean.valueOf(documentDetail.isUploaded()).toString());
		// The value is the row id to pass to the later methods, -1 if the insert was skipped on a
		// conflict, or 0 if it failed with an exception.
		long documentDbReference = dbHelper.insertOrIgnore(values, DOCUMENT_TABLE);
		Log.i(TAG, "Inserted document captured "+String.valueOf(documentDbReference));
		return documentDbReference;
	}
	/**
	 * 
	 * @param referenceId
	 */
	public Bitmap getBitmapFromReference( long referenceId)
	{
		String query = "select "+DOCUMENT+", "+DOCUMENT_UPLOADED+" from "+DOCUMENT_TABLE+" where "+DOCUMENT_ID+" = "+String.valueOf(referenceId);
		Log.d(TAG, query);
		Cursor data = null;
		Bitmap bmp = null;
		try{
			data = dbHelper.db.rawQuery(query, null);
			// The id is the primary key, so at most one row matches. With no match, isAfterLast is
			// true at once and null is returned.
			data.moveToFirst();
			while (!data.isAfterLast()) {
				byte[] blob = data.getBlob(data.getColumnIndex(DOCUMENT));
				data.getString(data.getColumnIndex(DOCUMENT_UPLOADED));
				if ( blob != null)
					bmp = BitmapFactory.decodeByteArray(blob, 0, blob.length);
				data.move(1);
			}
		} catch (Exception e)
		{
		} finally {
			if (data != null) data.close();
		}
		return bmp ;		
	}
	
	/**
	 * 
	 * @param referenceId
	 * @return
	 */
	public byte[] getByteArrayFromReference( long referenceId)
	{
		String query = "select "+DOCUMENT+" from "+DOCUMENT_TABLE+" where "+DOCUMENT_ID+" = "+String.valueOf(referenceId);
		Log.d(TAG, query);
		Cursor data = null;
		byte[] blob = null;
		try{
			data = dbHelper.db.rawQuery(query, null);
			data.moveToFirst();
			while (!data.isAfterLast()) {
				 blob = data.getBlob(data.getColumnIndex(DOCUMENT));
				data.move(1);
			}
		} finally {
			data.close();
		}
		// This is null when no row matches or when the image column is NULL.
		return blob ;		
	}
	/**
	 * 
	 * @param documentType
	 * @param previousIdNumber
	 * @return
	 */
	public long getDocumentId(String documentType, String previousIdNumber)
	{
		// Picks the highest id among matching rows. For example, if rows 4 and 7 match, 7 is
		// returned, and -1 if none match.
		String query = "select "+DOCUMENT_ID+" from "+DOCUMENT_TABLE+" where "+
				DOCUMENT_ID_NUMBER+" = ? "+
				"and "+DOCUMENT_TYPE_ID+" = ? order by "+DOCUMENT_ID+
				" desc LIMIT 1";
		Log.d(TAG, query);
		Cursor data = null;
		long documentId = -1;
		try{
			data = dbHelper.db.rawQuery(query, new String[] {
					String.valueOf(previousIdNumber), String.valueOf(documentType) });
			data.moveToFirst();
			while (!data.isAfterLast()) {
				 documentId = data.getLong(data.getColumnIndex(DOCUMENT_ID));
				data.move(1);
			}
		} finally {
			data.close();
		}
		return documentId ;		
	}
	
	/**
	 * 
	 * @param referenceId
	 * @return
	 */
	public boolean isDocumentCaptured( long referenceId)
	{
		String query = "select "+DOCUMENT+", "+DOCUMENT_UPLOADED+" from "+DOCUMENT_TABLE+" where "+DOCUMENT_ID+" = "+String.valueOf(referenceId);
		Log.d(TAG, query);
		Cursor data = null;
		Boolean documentCaptured = false;
		try{
			data = dbHelper.db.rawQuery(query, null);
			data.moveToFirst();
			while (!data.isAfterLast()) {
				byte[] blob = data.getBlob(data.getColumnIndex(DOCUMENT));
				Boolean wasDocumentUploaded = Boolean.valueOf(data
						.getString(data.getColumnIndex(DOCUMENT_UPLOADED)));
				// This is equivalent to blob != null || uploaded. For example, a cleared image
				// with the flag "true" still counts as captured, while a NULL image with "false"
				// does not.
				if ( blob != null || ((blob == null) && (wasDocumentUploaded)))
					documentCaptured = true;
				data.move(1);
			}
		} catch (Exception e)
		{
		} finally {
			// An exception caught above leaves the result false.
			data.close();
		}
		return documentCaptured ;		
	}
	/**
	 * 
	 * @param referenceId
	 * @return
	 */
	public boolean isDocumentUploaded( long referenceId)
	{
		String query = "select "+DOCUMENT_UPLOADED+" from "+DOCUMENT_TABLE+" where "+DOCUMENT_ID+" = "+String.valueOf(referenceId);
		Log.d(TAG, query);
		Cursor data = null;
		Boolean wasDocumentUploaded = false;
		try{
			data = dbHelper.db.rawQuery(query, null);
			data.moveToFirst();
			while (!data.isAfterLast()) {
				 // parseBoolean gives true only for "true", ignoring case. A NULL column or a
				 // missing row gives false.
				 wasDocumentUploaded = Boolean.parseBoolean(data
						.getString(data.getColumnIndex(DOCUMENT_UPLOADED)));
				data.move(1);
			}
		} finally {
			data.close();
		}
		return wasDocumentUploaded ;		
	}
	/**
	 * 
	 * @param documentReference
	 * @param byteArray
	 */
	public void storeDocumentCaptured(long documentReference, byte[] byteArray)
	{
		Log.i(TAG, "store document captured ");
		ContentValues values = new ContentValues();
		
  
    values.put(DOCUMENT, byteArray);
    // If no row has this id, the update changes nothing and no error is raised.
    dbHelper.db.update(DOCUMENT_TABLE, values, DOCUMENT_ID +"="+String.valueOf(documentReference), null);
	}
	
	/**
	 * Store the upload status; the image is cleared once the upload succeeded.
	 */
	public void updateDocUploadResponse(long documentReference,
			String documentUploadStatus)
	{
		ContentValues values = new ContentValues();
		
		values.put(DOCUMENT_UPLOADED, documentUploadStatus);
		// Only text equal to "true", ignoring case, clears the image. Any other status keeps the
		// image for a retry.
		if (Boolean.valueOf(documentUploadStatus))
		{
			byte[] byteArray = null;
			// Putting a null array stores SQL NULL in the image column.
			values.put(DOCUMENT, byteArray);
		}
		dbHelper.db.update(DOCUMENT_TABLE, values, DOCUMENT_ID +"="+String.valueOf(documentReference), null);
	}
	

}
